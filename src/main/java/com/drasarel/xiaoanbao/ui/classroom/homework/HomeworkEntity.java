/*
 * Holds a homework: assign date, subject, recipient id lists and a list of Contents items, each
 * with its Attachments. Contents carries an index and each Attachments a contentsIndex, and equal
 * values pair files picked on the device with their item. All three types are Serializable, but
 * the transient localpath does not survive serialization.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A homework: its date, subject, recipients and items, each item with its attachments. */
public class HomeworkEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String assignDate;
    private String subjectId;
    /**
     * Has a setter but no getter in this class.
     */
    private String subjectName;
    /**
     * These lists start empty and have no setters, so adding to the list a getter returns changes
     * this homework directly.
     */
    private List<String> classGrades = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<String> students = new ArrayList<>();
    private List<Contents> contents = new ArrayList<>();

    public String getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<String> getClassGrades() {
        return classGrades;
    }

    public List<String> getGroups() {
        return groups;
    }

    public List<String> getStudents() {
        return students;
    }

    public List<Contents> getContents() {
        return contents;
    }

    /** One item of a homework; index tells items apart while it is written. */
    public static class Contents implements Serializable {
        private static final long serialVersionUID = 1L;
        private int index;
        private String id;
        private String contents;
        private boolean reply;
        /**
         * A plain flag with no link to reply or replied in this class.
         */
        private boolean checked;
        private boolean replied;
        private List<Attachments> attachments = new ArrayList<>();

        /**
         * Leaves index at 0, the same value as an item built with new Contents(0).
         */
        public Contents() {
        }

        /**
         * The index ties this item to attachments built with the same contentsIndex; for example,
         * Contents(1) owns Attachments(1, path).
         */
        public Contents(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getId() {
            return id;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public boolean isReply() {
            return reply;
        }

        public void setReply(boolean reply) {
            this.reply = reply;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isReplied() {
            return replied;
        }

        public void setReplied(boolean replied) {
            this.replied = replied;
        }

        /** Never null, also when the server sends none. */
        public List<Attachments> getAttachments() {
            // Covers a list set to null by setAttachments or by whatever filled the object. The
            // new empty list is kept, so later calls return the same instance.
            if (attachments == null) {
                attachments = new ArrayList<>();
            }
            return attachments;
        }

        public void setAttachments(List<Attachments> attachments) {
            this.attachments = attachments;
        }
    }

    /**
     * A file of an item: type "2" image, "4" audio. localpath is where it lies on this device; it
     * is never sent.
     */
    public static class Attachments implements Serializable {
        private static final long serialVersionUID = 1L;
        private int contentsIndex;
        private String id;
        private String name;
        private String newName;
        /**
         * A text code, so compare "2" or "4" as strings, not numbers.
         */
        private String type;
        private String url;
        /**
         * Being transient also drops it from Java serialization, so an attachment passed through a
         * Serializable extra arrives with localpath null.
         */
        private transient String localpath;

        /**
         * Leaves contentsIndex at 0 and localpath null, so such an attachment pairs with an item
         * of index 0.
         */
        public Attachments() {
        }

        /**
         * The only way to set localpath, since the field has no setter; id, name, newName, type
         * and url stay null until their setters run.
         */
        public Attachments(int contentsIndex, String localpath) {
            this.contentsIndex = contentsIndex;
            this.localpath = localpath;
        }

        public int getContentsIndex() {
            return contentsIndex;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNewName() {
            return newName;
        }

        public void setNewName(String newName) {
            this.newName = newName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalpath() {
            return localpath;
        }
    }
}

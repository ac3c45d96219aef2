/*
 * Holds one class notice: text fields, two reply flags, and four string lists for images and
 * recipients (groups, students, class grades). It is Serializable for extras and has no equals, so
 * instances compare by identity.
 */
package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A class notice or 学业考察 entry: reply asks for a reply, replied says this user replied. */
public class ClassNoticeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String content;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String publishTime;
    private String source;
    /**
     * reply and replied are independent booleans; for example, reply true with replied false marks
     * a notice still waiting for this user's answer.
     */
    private boolean reply;
    private boolean replied;
    /**
     * Has only a getter, so it keeps whatever the instance was filled with.
     */
    private String coverUrl;
    private String url;
    private String studentId;
    /**
     * All four lists start empty, so a new instance returns non-null from their getters until
     * setImages passes null. Only images can be replaced. groups, students and classGrades have no
     * setters, so callers fill them through the live list the getter returns, and those changes
     * land directly in this object.
     */
    private List<String> images = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<String> students = new ArrayList<>();
    private List<String> classGrades = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getGroups() {
        return groups;
    }

    public List<String> getStudents() {
        return students;
    }

    public List<String> getClassGrades() {
        return classGrades;
    }
}

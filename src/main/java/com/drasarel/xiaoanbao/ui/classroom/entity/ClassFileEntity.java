/*
 * Holds a file record, or reuses the same shape for a school or class row, as strings plus a share
 * flag. It is Serializable for extras and has no equals, so instances compare by identity. Every
 * field has a setter, so screens build instances as well as read them.
 */
package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;

/** A class file, or a school or class in the intranet lists. */
public class ClassFileEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String url;
    /**
     * A string code rather than a number, so compare it as text.
     */
    private String type;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean share;
    private String classId;
    private String className;
    private String createAuthor;
    private String createId;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCreateAuthor() {
        return createAuthor;
    }

    public void setCreateAuthor(String createAuthor) {
        this.createAuthor = createAuthor;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }
}

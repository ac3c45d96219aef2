/*
 * Holds one school notice: text fields, confirm and replied flags, and lists of images, ids and
 * groups. It is Serializable for extras and has no equals, so instances compare by identity.
 */
package com.drasarel.xiaoanbao.ui.school;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A school notice: confirm asks for confirmation, replied says this user confirmed. */
public class NoticeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String url;
    private String createId;
    /**
     * Has only a getter, so it keeps the value the instance was filled with; replied, in contrast,
     * can be changed through setReplied.
     */
    private boolean confirm;
    private boolean replied;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String publishTime;
    private String source;
    /**
     * Has only a getter, so it keeps whatever the instance was filled with.
     */
    private String coverUrl;
    private String content;
    private String schoolId;
    private String schoolName;
    /**
     * The lists start empty, so a new instance returns non-null from their getters. images can be
     * replaced, including with null through setImages. ids and groups have no setters and change
     * only through the live list the getter returns.
     */
    private List<String> images = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private List<String> groups = new ArrayList<>();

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<String> getGroups() {
        return groups;
    }
}

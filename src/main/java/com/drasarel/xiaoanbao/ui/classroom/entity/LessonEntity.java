package com.drasarel.xiaoanbao.ui.classroom.entity;

import com.drasarel.xiaoanbao.ui.school.SchoolMenuEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Plain serializable lesson record. Unlike the Realm entities here, its getters read the fields
 * directly.
 */
public class LessonEntity implements Serializable {
    private static final long serialVersionUID = -4016564059289548304L;

    private String id;

    private String createId;

    private String createAuthor;

    /**
     * 名称
     */
    private String name;

    /**
     * 课表id
     */
    private String curriculumScheduleId;
    /**
     * 周几
     */
    private int dayOfTheWeek;

    /**
     * 第几节课
     */
    private int lessonNumber;

    /**
     * Java serialization of a lesson also writes this list, so every element must be Serializable
     * or writing throws NotSerializableException. A null list is fine.
     */
    private List<SchoolMenuEntity> sub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateAuthor() {
        return createAuthor;
    }

    public void setCreateAuthor(String createAuthor) {
        this.createAuthor = createAuthor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurriculumScheduleId() {
        return curriculumScheduleId;
    }

    public void setCurriculumScheduleId(String curriculumScheduleId) {
        this.curriculumScheduleId = curriculumScheduleId;
    }

    /**
     * This is 0 when never set, and so is lessonNumber.
     */
    public int getDayOfTheWeek() {
        return dayOfTheWeek;
    }

    public void setDayOfTheWeek(int dayOfTheWeek) {
        this.dayOfTheWeek = dayOfTheWeek;
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    public void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public List<SchoolMenuEntity> getSub() {
        return sub;
    }

    public void setSub(List<SchoolMenuEntity> sub) {
        this.sub = sub;
    }

}

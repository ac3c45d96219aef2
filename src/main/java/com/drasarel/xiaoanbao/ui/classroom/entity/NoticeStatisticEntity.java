/*
 * Holds one read-statistics row. A row can carry its own list of rows of the same type in
 * patriarchs, which forms a student-and-parents tree. It is Serializable, and so is the element
 * type of the nested list.
 */
package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;
import java.util.List;

/** Who read a notice: a student with their parents, or a teacher (confim). */
public class NoticeStatisticEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String studentName;
    private String teacherName;
    /**
     * patriarchName and confim have getters only, so they keep the values the instance was filled
     * with.
     */
    private String patriarchName;
    private boolean replied;
    private boolean confim;
    private String content;
    /**
     * Has no initializer and no setter, so it is null unless the instance was filled with a list;
     * check it before iterating.
     */
    private List<NoticeStatisticEntity> patriarchs;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPatriarchName() {
        return patriarchName;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isConfim() {
        return confim;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<NoticeStatisticEntity> getPatriarchs() {
        return patriarchs;
    }
}

/*
 * Holds a timetable: a text content field and a list of lessons.
 */
package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;
import java.util.List;

/** A class's timetable. */
public class TimetableResponseData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    /**
     * Has no initializer or setter, so it stays null unless filled.
     */
    private List<LessonEntity> curriculums;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<LessonEntity> getCurriculums() {
        return curriculums;
    }
}

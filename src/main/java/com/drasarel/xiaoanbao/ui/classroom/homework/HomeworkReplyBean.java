/*
 * Holds one student's reply to a homework, with its attachment list. Unlike the entities around
 * it, it is not Serializable.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import java.util.List;

/** A parent's reply to a homework item, with the files sent along. */
public class HomeworkReplyBean {
    /**
     * Has a setter but no getter in this class.
     */
    private String homeworkId;
    private String studentId;
    /**
     * Null until setAttachments runs. The attachments' localpath is transient, so a serializer
     * that honours transient leaves it out.
     */
    private List<HomeworkEntity.Attachments> attachments;

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public List<HomeworkEntity.Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<HomeworkEntity.Attachments> attachments) {
        this.attachments = attachments;
    }
}

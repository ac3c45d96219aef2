package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Red-dot counters. The only constructor needs a type, so there is no no-argument constructor.
 */
public class RedPotBean implements Serializable {

    private static final long serialVersionUID = 1068779211554699472L;
    /***
     * 类型
     *
     */
    private int type;


    /**
     * 学校公告红点
     */
    private int schoolNotice;
    /**
     * 班级消息红点
     */
    private int classMessage;

    /**
     * 作业通知红点
     */
    private int homework;

    private int classPerformance;

    public static final int TYPE_CLASSNOTCONFORMNUM = 0x01;

    /**
     * 作业通知红点计数
     */
    private HashMap<String, Integer> homeworkCount;


    public HashMap<String, Integer> getHomeworkCount() {
        // This is null until setHomeworkCount is called.
        return homeworkCount;
    }

    /**
     * It takes a raw map, so non-String keys or non-Integer values are accepted here and only fail
     * with ClassCastException when read as typed entries.
     */
    public void setHomeworkCount(HashMap homeworkCount) {
        this.homeworkCount = homeworkCount;
    }

    public int getClassPerformance() {
        return classPerformance;
    }

    public void setClassPerformance(int classPerformance) {
        this.classPerformance = classPerformance;
    }

    public RedPotBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSchoolNotice() {
        return schoolNotice;
    }

    public void setSchoolNotice(int schoolNotice) {
        this.schoolNotice = schoolNotice;
    }

    public int getClassMessage() {
        return classMessage;
    }

    public void setClassMessage(int classMessage) {
        this.classMessage = classMessage;
    }

    public int getHomework() {
        return homework;
    }

    public void setHomework(int homework) {
        this.homework = homework;
    }
}

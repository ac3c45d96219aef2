/*
 * Realm-persisted, serializable record of a school an account follows. It holds the school's name
 * and id, the following user's id, and whether that school is the user's default; its school
 * fields match the JSON shape shown in the comment below.
 */
package com.drasarel.xiaoanbao.ui.school;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 关注学校实体类
 */

public class SchoolEntity extends RealmObject implements Serializable {
    private String id;//唯一id
    //{"schoolName":"北京大学","schoolId":"1234","defaultSchool":true}
    private String schoolName;//学校名字
    private String schoolId;//学校ID
    private String userId;//关注学校的用户id
    private boolean defaultSchool;//默认学校

    /**
     * Fixed so that Java serialization stays compatible across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 39558479150350831L;

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isDefaultSchool() {
        return defaultSchool;
    }

    public void setDefaultSchool(boolean defaultSchool) {
        this.defaultSchool = defaultSchool;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

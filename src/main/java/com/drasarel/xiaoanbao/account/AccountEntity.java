/*
 * Holds one account's profile as a Realm-stored object: id, username, display name, token, mobile,
 * sex, avatar and teacher name. Only plain getters and setters hold these values, with no checks
 * or conversions. LoginActivity fills it from the login reply and saves it through RealmHelper. It
 * also implements Serializable, so the same object can go through Java serialization.
 */
package com.drasarel.xiaoanbao.account;

import io.realm.RealmObject;

import java.io.Serializable;

public class AccountEntity extends RealmObject implements  Serializable{
    /**
     * Keep this value unchanged, because altering it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 2414294367558488866L;
    String id;

    private String username;
    private String name;
    private String token;
    private String mobile;
    private String sex;
    private String portrit;//头像
    private String teachername;

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPortrit() {
        return portrit;
    }

    public void setPortrit(String portrit) {
        this.portrit = portrit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

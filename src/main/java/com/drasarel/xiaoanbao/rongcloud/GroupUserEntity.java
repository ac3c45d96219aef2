/*
 * Holds one chat group member as strings: id, name, portrit and mobile phone. It is Serializable,
 * so it can go into a Bundle or Intent extra.
 */
package com.drasarel.xiaoanbao.rongcloud;

import java.io.Serializable;

/** A member of a chat group. */
public class GroupUserEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * Has only a getter, so it keeps the value the instance was filled with.
     */
    private String portrit;
    private String mobilePhone;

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

    public String getPortrit() {
        return portrit;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}

package com.drasarel.xiaoanbao.ui.classroom.entity;

import com.chad.library.adapter.base.entity.IExpandable;

import io.realm.PatriarchsEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Realm-backed contact row for an expandable list. Accessors route through realmGet$/realmSet$ so
 * a managed proxy can supply the stored values.
 */
public class PatriarchsEntity extends RealmObject implements Serializable, IExpandable,
        PatriarchsEntityRealmProxyInterface {
    private static final long serialVersionUID = 7317432990332825620L;

    private String id;
    private String url;
    private String name;
    private String appellation;
    private boolean friend;
    private String studentName;
    private String mobilePhone;

    public PatriarchsEntity() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // This runs after context injection, so on a proxy the setter has its state. It makes name
        // start as an empty string, not null.
        realmSet$name("");
    }

    public String getId() {
        return realmGet$id();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAppellation() {
        return realmGet$appellation();
    }

    public void setAppellation(String appellation) {
        realmSet$appellation(appellation);
    }

    public boolean isFriend() {
        return realmGet$friend();
    }

    public void setFriend(boolean friend) {
        realmSet$friend(friend);
    }


    public String getStudentName() {
        return realmGet$studentName();
    }

    public void setStudentName(String studentName) {
        realmSet$studentName(studentName);
    }

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    @Override
    public int hashCode() {
        // The hash depends only on id. Set id before the object goes into a hash set or map, and
        // note that a null id throws NullPointerException here.
        return realmGet$id().hashCode();
    }

    @Override
    public List getSubItems() {
        // This returns a fresh empty list on each call, so the row never has children and acts as
        // a leaf at level 1.
        return new ArrayList();
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public boolean isExpanded() {
        // This always reports expanded, and setExpanded ignores its argument, so expand or
        // collapse calls leave the state unchanged.
        return true;
    }

    @Override
    public String realmGet$appellation() {
        return appellation;
    }

    @Override
    public boolean realmGet$friend() {
        return friend;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mobilePhone() {
        return mobilePhone;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$studentName() {
        return studentName;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$appellation(String appellation) {
        this.appellation = appellation;
    }

    @Override
    public void realmSet$friend(boolean friend) {
        this.friend = friend;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$mobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$studentName(String studentName) {
        this.studentName = studentName;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void setExpanded(boolean b) {
    }
}

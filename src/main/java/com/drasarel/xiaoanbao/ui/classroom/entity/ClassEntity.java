package com.drasarel.xiaoanbao.ui.classroom.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.ClassEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-backed list item. Getters and setters go through realmGet$/realmSet$ rather than the
 * fields, because on a managed object Realm's proxy subclass overrides those accessors and these
 * fields stay unused.
 */
public class ClassEntity extends RealmObject implements Serializable, MultiItemEntity, ClassEntityRealmProxyInterface {
    private static final long serialVersionUID = -6614482822993469902L;
    private String id;
    /**
     * 学校id
     */
    private String schoolId;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 学生id
     */
    private String studentId;
    /**
     * 学生名称
     */
    private String studentName;
    /**
     * 会话类型
     */
    private int type;

    private String title;
    private String url;

    public ClassEntity() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getSchoolId() {
        return realmGet$schoolId();
    }

    public void setSchoolId(String schoolId) {
        realmSet$schoolId(schoolId);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getClassId() {
        return realmGet$classId();
    }

    public void setClassId(String classId) {
        realmSet$classId(classId);
    }

    public String getClassName() {
        return realmGet$className();
    }

    public void setClassName(String className) {
        realmSet$className(className);
    }

    public String getStudentId() {
        return realmGet$studentId();
    }

    public void setStudentId(String studentId) {
        realmSet$studentId(studentId);
    }

    public String getStudentName() {
        return realmGet$studentName();
    }

    public void setStudentName(String studentName) {
        realmSet$studentName(studentName);
    }


    /**
     * The type field is separate from getItemType and is 0 when never set.
     */
    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * These plain field accessors serve only unmanaged objects. A managed proxy replaces them, so
     * logic added here would not run for objects read from Realm.
     */
    @Override
    public String realmGet$classId() {
        return classId;
    }

    @Override
    public String realmGet$className() {
        return className;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$schoolId() {
        return schoolId;
    }

    @Override
    public String realmGet$studentId() {
        return studentId;
    }

    @Override
    public String realmGet$studentName() {
        return studentName;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$classId(String classId) {
        this.classId = classId;
    }

    @Override
    public void realmSet$className(String className) {
        this.className = className;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$schoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public void realmSet$studentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public void realmSet$studentName(String studentName) {
        this.studentName = studentName;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}

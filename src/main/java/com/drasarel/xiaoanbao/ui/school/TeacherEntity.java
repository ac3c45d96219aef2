/*
 * Holds one teacher record as a Realm model object that can also be serialized, covering identity,
 * school, phone, duty, taught subject, class and avatar URL. Each public getter and setter goes
 * through a realmGet$ or realmSet$ method instead of the field. On a plain instance these read and
 * write the private fields, and a Realm proxy subclass can override them to work on stored data.
 * The constructor binds a proxy to its Realm context before any accessor can run.
 */
package com.drasarel.xiaoanbao.ui.school;

import io.realm.RealmObject;
import io.realm.TeacherEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class TeacherEntity extends RealmObject implements Serializable, TeacherEntityRealmProxyInterface {

    /**
     * A fixed version id keeps serialized copies readable across builds as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = -1989584959664261799L;

    /**
     * The backing fields are used as-is only on unmanaged instances; a managed proxy can read
     * through its overridden accessors instead.
     */
    private String id;
    private String name;        //		姓名
    private String schoolId;    //		学校编号
    private String mobilePhone; //		电话
    private String duty;        //		职务
    private String subjectId;   //		所带课程编号
    private String subject;     //		学科
    private String classId;     //		班级编号
    private String className;   //		班级名称
    private String url;         //		头像

    /**
     * Runs for plain and proxy instances alike, but only a RealmObjectProxy gets its object
     * context injected, so a plain new TeacherEntity() stays unmanaged.
     */
    public TeacherEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors never touch fields directly, so the same calls work whether or not the object is
     * managed.
     */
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

    public String getSchoolId() {
        return realmGet$schoolId();
    }

    public void setSchoolId(String schoolId) {
        realmSet$schoolId(schoolId);
    }

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    public String getDuty() {
        return realmGet$duty();
    }

    public void setDuty(String duty) {
        realmSet$duty(duty);
    }

    public String getSubjectId() {
        return realmGet$subjectId();
    }

    public void setSubjectId(String subjectId) {
        realmSet$subjectId(subjectId);
    }

    public String getSubject() {
        return realmGet$subject();
    }

    public void setSubject(String subject) {
        realmSet$subject(subject);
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

    /**
     * These implement TeacherEntityRealmProxyInterface; each getter here returns its field
     * unchanged, including null when it was never set.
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
    public String realmGet$duty() {
        return duty;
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
    public String realmGet$schoolId() {
        return schoolId;
    }

    @Override
    public String realmGet$subject() {
        return subject;
    }

    @Override
    public String realmGet$subjectId() {
        return subjectId;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * Setters store the value as given with no validation, so null and empty strings are kept.
     */
    @Override
    public void realmSet$classId(String classId) {
        this.classId = classId;
    }

    @Override
    public void realmSet$className(String className) {
        this.className = className;
    }

    @Override
    public void realmSet$duty(String duty) {
        this.duty = duty;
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
    public void realmSet$schoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public void realmSet$subject(String subject) {
        this.subject = subject;
    }

    @Override
    public void realmSet$subjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}

package io.realm;

/**
 * Declares String get and set accessor pairs for ten teacher record fields: subjectId, classId,
 * schoolId, className, name, id, url, subject, duty and mobilePhone.
 */
public interface TeacherEntityRealmProxyInterface {
    public void realmSet$subjectId(String value);
    public String realmGet$subjectId();
    /**
     * classId, className and schoolId use the same names and String type as in the class and file
     * record accessors.
     */
    public void realmSet$classId(String value);
    public String realmGet$classId();
    public String realmGet$schoolId();
    public void realmSet$schoolId(String value);
    public String realmGet$className();
    public void realmSet$className(String value);
    public void realmSet$name(String value);
    public String realmGet$name();
    public void realmSet$id(String value);
    public String realmGet$id();
    public void realmSet$url(String value);
    public String realmGet$url();
    public void realmSet$subject(String value);
    public String realmGet$subject();
    public String realmGet$duty();
    public void realmSet$duty(String value);
    public String realmGet$mobilePhone();
    public void realmSet$mobilePhone(String value);
}

/*
 * Declares realmGet$ and realmSet$ accessor pairs for a class record: type, classId, className,
 * id, studentId, studentName, schoolId, title and url.
 */
package io.realm;

public interface ClassEntityRealmProxyInterface {
    /**
     * type is the only numeric field here; every other accessor handles a String.
     */
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$classId();
    public void realmSet$classId(String value);
    public String realmGet$className();
    public void realmSet$className(String value);
    public void realmSet$id(String value);
    public String realmGet$id();
    public String realmGet$studentId();
    public void realmSet$studentId(String value);
    public String realmGet$studentName();
    public void realmSet$studentName(String value);
    public String realmGet$schoolId();
    public void realmSet$schoolId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}

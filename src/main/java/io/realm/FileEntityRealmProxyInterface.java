/*
 * Declares realmGet$ and realmSet$ accessor pairs for a file record. Thirteen fields are Strings:
 * id, name, parentId, type, createAuthor, createTime, url, localPath, createId, classId,
 * className, schoolId and schoolName. The remaining three are share, checked and redPot. Each
 * field has exactly one getter and one setter.
 */
package io.realm;

public interface FileEntityRealmProxyInterface {
    public void realmSet$id(String value);
    public String realmGet$id();
    public void realmSet$name(String value);
    public String realmGet$name();
    public void realmSet$parentId(String value);
    public String realmGet$parentId();
    /**
     * type is a String here, unlike the int type in the class record accessors.
     */
    public void realmSet$type(String value);
    public String realmGet$type();
    public void realmSet$createAuthor(String value);
    public String realmGet$createAuthor();
    public void realmSet$createTime(String value);
    public String realmGet$createTime();
    public void realmSet$url(String value);
    public String realmGet$url();
    public void realmSet$localPath(String value);
    public String realmGet$localPath();
    public void realmSet$createId(String value);
    public String realmGet$createId();
    public void realmSet$classId(String value);
    public String realmGet$classId();
    public void realmSet$className(String value);
    public String realmGet$className();
    public String realmGet$schoolId();
    public void realmSet$schoolId(String value);
    public void realmSet$schoolName(String value);
    public String realmGet$schoolName();
    /**
     * share and checked are the two boolean flags; redPot is the one int field.
     */
    public boolean realmGet$share();
    public void realmSet$share(boolean value);
    public boolean realmGet$checked();
    public void realmSet$checked(boolean value);
    public int realmGet$redPot();
    public void realmSet$redPot(int value);
}

package io.realm;

/**
 * Declares realmGet$ and realmSet$ accessor pairs for a school record. id, userId, schoolName and
 * schoolId are Strings, and defaultSchool is a boolean.
 */
public interface SchoolEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public void realmSet$schoolName(String value);
    public String realmGet$schoolName();
    public void realmSet$schoolId(String value);
    public String realmGet$schoolId();
    public void realmSet$defaultSchool(boolean value);
    public boolean realmGet$defaultSchool();
}

package io.realm;

/**
 * Declares String get and set accessor pairs for a school menu entry: id, name, schoolId and sort.
 */
public interface SchoolMenuEntityRealmProxyInterface {
    public void realmSet$id(String value);
    public String realmGet$id();
    public void realmSet$name(String value);
    public String realmGet$name();
    public void realmSet$schoolId(String value);
    public String realmGet$schoolId();
    /**
     * sort is stored as a String, not a number.
     */
    public void realmSet$sort(String value);
    public String realmGet$sort();
}

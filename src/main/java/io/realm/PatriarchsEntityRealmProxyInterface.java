package io.realm;

/**
 * Declares realmGet$ and realmSet$ accessor pairs for a patriarch record: id, appellation, name,
 * url, mobilePhone, friend and studentName.
 */
public interface PatriarchsEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$appellation();
    public void realmSet$appellation(String value);
    public void realmSet$name(String value);
    public String realmGet$name();
    public void realmSet$url(String value);
    public String realmGet$url();
    public String realmGet$mobilePhone();
    public void realmSet$mobilePhone(String value);
    /**
     * friend is the only boolean; every other field is a String.
     */
    public boolean realmGet$friend();
    public void realmSet$friend(boolean value);
    public String realmGet$studentName();
    public void realmSet$studentName(String value);
}

/*
 * Declares realmGet$ and realmSet$ accessor pairs for an account record's eight text fields: id,
 * token, name, portrit, username, mobile, teachername and sex. Implementers read and write each
 * field only through these methods.
 */
package io.realm;

public interface AccountEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
    public void realmSet$name(String value);
    public void realmSet$portrit(String value);
    public void realmSet$username(String value);
    public void realmSet$mobile(String value);
    public void realmSet$teachername(String value);
    public void realmSet$sex(String value);
    public String realmGet$name();
    public String realmGet$portrit();
    public String realmGet$username();
    public String realmGet$mobile();
    public String realmGet$sex();
    public String realmGet$teachername();
}

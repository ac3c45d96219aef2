package io.realm;

/**
 * Declares String get and set accessor pairs for an image record: id, coverUrl, title, url and
 * schoolId.
 */
public interface ImageEntityRealmProxyInterface {
    public void realmSet$id(String value);
    public String realmGet$id();
    public String realmGet$coverUrl();
    public void realmSet$coverUrl(String value);
    public void realmSet$title(String value);
    public void realmSet$url(String value);
    public void realmSet$schoolId(String value);
    public String realmGet$title();
    public String realmGet$url();
    public String realmGet$schoolId();
}

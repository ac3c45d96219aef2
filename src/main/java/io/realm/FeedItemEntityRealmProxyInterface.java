/*
 * Declares String get and set accessor pairs for a feed item: title, url, source, visits,
 * coverUrl, publishTime and schoolName.
 */
package io.realm;

public interface FeedItemEntityRealmProxyInterface {
    public void realmSet$title(String value);
    public String realmGet$title();
    public void realmSet$url(String value);
    public String realmGet$url();
    public void realmSet$source(String value);
    public String realmGet$source();
    /**
     * visits is held as text, like publishTime, so numeric use needs parsing.
     */
    public void realmSet$visits(String value);
    public String realmGet$visits();
    public void realmSet$coverUrl(String value);
    public String realmGet$coverUrl();
    public void realmSet$publishTime(String value);
    public String realmGet$publishTime();
    public void realmSet$schoolName(String value);
    public String realmGet$schoolName();
}

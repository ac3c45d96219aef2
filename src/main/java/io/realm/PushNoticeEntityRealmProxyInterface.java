package io.realm;

/**
 * Declares realmGet$ and realmSet$ accessor pairs for a push notice record. Fourteen fields are
 * Strings, covering identity, text, links, creator, school, patriarch, phone, source and times.
 * Five are boolean flags: confirm, reply, transpond, anonymity and defaultSchool. Every field has
 * exactly one getter and one setter.
 */
public interface PushNoticeEntityRealmProxyInterface {
    public void realmSet$id(String value);
    public String realmGet$id();
    public void realmSet$type(String value);
    public String realmGet$type();
    public void realmSet$title(String value);
    public String realmGet$title();
    public void realmSet$content(String value);
    public String realmGet$content();
    public void realmSet$url(String value);
    public String realmGet$url();
    public void realmSet$createId(String value);
    public String realmGet$createId();
    public void realmSet$createAuthor(String value);
    public String realmGet$createAuthor();
    /**
     * createTime and publishTime are both kept as plain strings, so comparing or sorting them as
     * times requires parsing.
     */
    public void realmSet$createTime(String value);
    public String realmGet$createTime();
    public void realmSet$schoolId(String value);
    public String realmGet$schoolId();
    public void realmSet$patriarchId(String value);
    public String realmGet$patriarchId();
    public String realmGet$mobilePhone();
    public void realmSet$mobilePhone(String value);
    public String realmGet$schoolName();
    public void realmSet$schoolName(String value);
    public void realmSet$source(String value);
    public String realmGet$source();
    public String realmGet$publishTime();
    public void realmSet$publishTime(String value);
    /**
     * The boolean accessors start here; their getters return primitives, so they cannot signal an
     * absent value.
     */
    public void realmSet$confirm(boolean value);
    public boolean realmGet$confirm();
    public boolean realmGet$reply();
    public void realmSet$reply(boolean value);
    public boolean realmGet$transpond();
    public void realmSet$transpond(boolean value);
    public void realmSet$anonymity(boolean value);
    public boolean realmGet$anonymity();
    /**
     * defaultSchool also appears, with the same boolean type, in the school record accessors.
     */
    public boolean realmGet$defaultSchool();
    public void realmSet$defaultSchool(boolean value);
}

/*
 * Holds one push notification: Gson fills it from the JSON extras of an opened notification, and
 * RealmHelper stores it for the notification center. It extends RealmObject and implements the
 * proxy accessor interface, so every public getter and setter goes through a realmGet$ or
 * realmSet$ method. In this class those methods just read and write the plain fields, which is
 * what unmanaged instances use, while a Realm proxy subclass can override them to reach stored
 * data. It is also Serializable, with a fixed serialVersionUID.
 */
package com.drasarel.xiaoanbao.jpush;

import io.realm.PushNoticeEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 极光 推送通知的 存储对象
 * 是通知中心的 实体类
 */
public class PushNoticeEntity extends RealmObject implements Serializable, PushNoticeEntityRealmProxyInterface {
    /**
     * Fixed so the serialized form keeps matching; changing it makes earlier serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -4988311922627714734L;
    // ================================极光 推送 时的数据============
    private String id;
    /**
     * Field names double as the JSON keys Gson reads and, under Realm's default naming, as stored
     * column names, so renaming a field changes both.
     */
    private String url;
    /**
     * Compared with MyJpushReceiver's TYPE_ constants to choose the screen; the receiver also uses
     * it as the initial fragment tag.
     */
    private String type;//消息类型
    /**
     * The receiver uses this as the title for class notices and as the fragmentId for attention
     * pushes.
     */
    private String patriarchId;
    private String mobilePhone;//手机号码
    private String title;//消息显示的标题
    /**
     * Boolean fields stay false when the JSON omits them; string fields stay null.
     */
    private boolean anonymity;
    private boolean reply;//是否可以回复
    private boolean transpond;

    /**
     * For school notices the receiver turns this into position 1 when true and 0 when false.
     */
    private boolean confirm;//学校公告回执状态


    private String source;
    private String content;//消息内容

    /**
     * Both Gson and plain new run this constructor; for such unmanaged objects the proxy check is
     * false and nothing is injected.
     */
    public PushNoticeEntity() {
        // Realm 代理对象需要注入上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each public accessor delegates rather than touching the field, so a proxy's overridden
     * realmGet$ or realmSet$ decides where the value lives.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }


    /**
     * Declared after the first accessors, but these are handled exactly like the fields above,
     * since declaration order does not matter.
     */
    private String schoolId;
    private String createTime;
    private String schoolName;
    private String createId;
    private String createAuthor;
    private String publishTime;
    private boolean defaultSchool;


    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    public String getPublishTime() {
        return realmGet$publishTime();
    }

    public void setPublishTime(String publishTime) {
        realmSet$publishTime(publishTime);
    }

    public String getPatriarchId() {
        return realmGet$patriarchId();
    }

    public void setPatriarchId(String patriarchId) {
        realmSet$patriarchId(patriarchId);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public boolean isAnonymity() {
        return realmGet$anonymity();
    }

    public void setAnonymity(boolean anonymity) {
        realmSet$anonymity(anonymity);
    }

    public String getSchoolId() {
        return realmGet$schoolId();
    }

    public void setSchoolId(String schoolId) {
        realmSet$schoolId(schoolId);
    }

    public boolean isDefaultSchool() {
        return realmGet$defaultSchool();
    }

    public void setDefaultSchool(boolean defaultSchool) {
        realmSet$defaultSchool(defaultSchool);
    }

    public String getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    /**
     * Read by the receiver when it builds the school notice arguments.
     */
    public boolean isConfirm() {
        return realmGet$confirm();
    }

    public void setConfirm(boolean confirm) {
        realmSet$confirm(confirm);
    }

    public String getCreateAuthor() {
        return realmGet$createAuthor();
    }

    public void setCreateAuthor(String createAuthor) {
        realmSet$createAuthor(createAuthor);
    }

    public String getSchoolName() {
        return realmGet$schoolName();
    }

    public void setSchoolName(String schoolName) {
        realmSet$schoolName(schoolName);
    }

    public boolean isReply() {
        return realmGet$reply();
    }

    public void setReply(boolean reply) {
        realmSet$reply(reply);
    }

    public String getCreateId() {
        return realmGet$createId();
    }

    public void setCreateId(String createId) {
        realmSet$createId(createId);
    }

    public boolean isTranspond() {
        return realmGet$transpond();
    }

    public void setTranspond(boolean transpond) {
        realmSet$transpond(transpond);
    }

    /**
     * The realmGet$ methods below return the raw fields; Gson sets those fields directly by
     * reflection, so reads through here see exactly the parsed values.
     */
    @Override
    public boolean realmGet$anonymity() {
        return anonymity;
    }

    @Override
    public boolean realmGet$confirm() {
        return confirm;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$createAuthor() {
        return createAuthor;
    }

    @Override
    public String realmGet$createId() {
        return createId;
    }

    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public boolean realmGet$defaultSchool() {
        return defaultSchool;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mobilePhone() {
        return mobilePhone;
    }

    @Override
    public String realmGet$patriarchId() {
        return patriarchId;
    }

    @Override
    public String realmGet$publishTime() {
        return publishTime;
    }

    @Override
    public boolean realmGet$reply() {
        return reply;
    }

    @Override
    public String realmGet$schoolId() {
        return schoolId;
    }

    @Override
    public String realmGet$schoolName() {
        return schoolName;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public boolean realmGet$transpond() {
        return transpond;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * The realmSet$ methods write the raw fields with no checks, and null strings are accepted.
     */
    @Override
    public void realmSet$anonymity(boolean anonymity) {
        this.anonymity = anonymity;
    }

    @Override
    public void realmSet$confirm(boolean confirm) {
        this.confirm = confirm;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createAuthor(String createAuthor) {
        this.createAuthor = createAuthor;
    }

    @Override
    public void realmSet$createId(String createId) {
        this.createId = createId;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$defaultSchool(boolean defaultSchool) {
        this.defaultSchool = defaultSchool;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$mobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public void realmSet$patriarchId(String patriarchId) {
        this.patriarchId = patriarchId;
    }

    @Override
    public void realmSet$publishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    @Override
    public void realmSet$reply(boolean reply) {
        this.reply = reply;
    }

    @Override
    public void realmSet$schoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public void realmSet$schoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$transpond(boolean transpond) {
        this.transpond = transpond;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    /**
     * The url set here becomes the api value of the receiver's FragmentDataEntity.
     */
    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}

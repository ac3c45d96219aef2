/*
 * Holds one feed article as a serializable Realm model that also serves as a multi-type list item,
 * covering its link, title, source, visit count, school name, publish time and cover image URL.
 * Public accessors delegate to realmGet$ and realmSet$ methods, which on a plain instance use the
 * private fields, so the same calls fit managed and unmanaged objects. Every instance reports item
 * type 1 to the list adapter.
 */
package com.drasarel.xiaoanbao.ui.school.feed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.FeedItemEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class FeedItemEntity extends RealmObject implements Serializable, MultiItemEntity,
        FeedItemEntityRealmProxyInterface {

    private static final long serialVersionUID = -5885534306902014522L;

    private String url;
    private String title;
    private String source;
    /**
     * The visit count is kept as text and is stored and returned without parsing, so whatever
     * format the source supplies passes through.
     */
    private String visits;
    private String schoolName;

    /**
     * Publish time is also a raw string, never parsed or checked here.
     */
    private String publishTime;
    private String coverUrl;

    /**
     * Only a RealmObjectProxy instance gets its Realm context injected; a directly constructed
     * item stays a plain object.
     */
    public FeedItemEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getSchoolName() {
        return realmGet$schoolName();
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getVisits() {
        return realmGet$visits();
    }

    public void setVisits(String visits) {
        realmSet$visits(visits);
    }

    public void setSchoolName(String schoolName) {
        realmSet$schoolName(schoolName);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getPublishTime() {
        return realmGet$publishTime();
    }

    public void setPublishTime(String publishTime) {
        realmSet$publishTime(publishTime);
    }

    public String getCoverUrl() {
        return realmGet$coverUrl();
    }

    public void setCoverUrl(String coverUrl) {
        realmSet$coverUrl(coverUrl);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    /**
     * A fixed type of 1 means a multi-type adapter sees every feed item as one view type, whatever
     * its fields hold.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Proxy-interface accessors: on a plain instance each getter returns its field, or null if
     * unset, and each setter stores its value unchecked.
     */
    @Override
    public String realmGet$coverUrl() {
        return coverUrl;
    }

    @Override
    public String realmGet$publishTime() {
        return publishTime;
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
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$visits() {
        return visits;
    }

    @Override
    public void realmSet$coverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void realmSet$publishTime(String publishTime) {
        this.publishTime = publishTime;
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
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$visits(String visits) {
        this.visits = visits;
    }
}

/*
 * Holds one image record as a Serializable Realm model: its address, title, cover address and
 * owning school. Public accessors go through realmGet$/realmSet$ methods whose base versions read
 * or write the private fields, so a RealmObjectProxy subclass can redirect them. The constructor
 * injects Realm context only when the instance is such a proxy.
 */
package com.drasarel.xiaoanbao.ui.school;

import io.realm.ImageEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ImageEntity extends RealmObject implements Serializable, ImageEntityRealmProxyInterface {

	private static final long serialVersionUID = 3397054922338705750L;
	private String id;
	private String url;//图片地址
	private String title;//图片标题
	/**
	 * coverUrl is stored separately from url, and like every String field here it stays null until
	 * it is set.
	 */
	private String coverUrl;
	private String schoolId;
	/**
	 * super() runs first, and context is then injected only when this is a RealmObjectProxy; an
	 * image made with new keeps its values in the fields below.
	 */
	public ImageEntity() {
		super();
		// Managed proxies need their Realm context injected
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	public String getCoverUrl() {
		return realmGet$coverUrl();
	}
	public void setCoverUrl(String coverUrl) {
		realmSet$coverUrl(coverUrl);
	}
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
	public String getUrl() {
		return realmGet$url();
	}
	public void setUrl(String url) {
		realmSet$url(url);
	}
	public String getSchoolId() {
		return realmGet$schoolId();
	}
	public void setSchoolId(String schoolId) {
		realmSet$schoolId(schoolId);
	}

	/**
	 * These base accessors simply return or assign the fields, with no null checks and no
	 * conversion.
	 */
	@Override
	public String realmGet$coverUrl() {
		return coverUrl;
	}
	@Override
	public String realmGet$id() {
		return id;
	}
	@Override
	public String realmGet$schoolId() {
		return schoolId;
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
	public void realmSet$coverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}
	@Override
	public void realmSet$schoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}
	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}
}

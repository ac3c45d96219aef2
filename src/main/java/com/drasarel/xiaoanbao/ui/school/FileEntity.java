/*
 * Holds one school file record as a Realm model that is also Serializable, with parentId linking
 * it to the directory above. Each public getter and setter calls a matching realmGet$/realmSet$
 * method, and the base versions of those just read or write the private field. That lets a
 * RealmObjectProxy subclass override the pair to work on stored data instead of the fields. The
 * constructor injects Realm context only for such proxy instances; a plain object keeps everything
 * in memory.
 */
package com.drasarel.xiaoanbao.ui.school;

import io.realm.FileEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class FileEntity extends RealmObject implements Serializable, FileEntityRealmProxyInterface {
	/**
	 * Fixed so that a serialized FileEntity still matches after the class is recompiled; changing
	 * the value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 631167969847798694L;
	private String id;
	private String name;
	private String type;
	private String url;
	/**
	 * share and checked start as false, and redPot starts at 0, when the object is built with new;
	 * the String fields start as null.
	 */
	private boolean share;
	private boolean checked;//子项是否被选择
	private String localPath;
	private String classId;
	private String className;
	private String parentId;//上一级目录
	private String createId;
	private String createTime;
	private String createAuthor; //创建人
	private String schoolId;
	private String schoolName;
	private int redPot;//消息红点
	/**
	 * Each public getter and setter calls its realmGet$/realmSet$ counterpart instead of touching
	 * the field, so the read or write follows whatever a proxy subclass overrides; using the field
	 * directly here would bypass it.
	 */
	public int getRedPot() {
		return realmGet$redPot();
	}
	public void setRedPot(int redPot) {
		realmSet$redPot(redPot);
	}
	public String getParentId() {
		return realmGet$parentId();
	}
	public void setParentId(String parentId) {
		realmSet$parentId(parentId);
	}
	public String getCreateId() {
		return realmGet$createId();
	}
	public void setCreateId(String createId) {
		realmSet$createId(createId);
	}
	public String getCreateTime() {
		return realmGet$createTime();
	}
	public void setCreateTime(String createTime) {
		realmSet$createTime(createTime);
	}
	public String getCreateAuthor() {
		return realmGet$createAuthor();
	}
	public void setCreateAuthor(String createAuthor) {
		realmSet$createAuthor(createAuthor);
	}
	public String getSchoolId() {
		return realmGet$schoolId();
	}
	public void setSchoolId(String schoolId) {
		realmSet$schoolId(schoolId);
	}
	public String getSchoolName() {
		return realmGet$schoolName();
	}
	public void setSchoolName(String schoolName) {
		realmSet$schoolName(schoolName);
	}
	public boolean isChecked() {
		return realmGet$checked();
	}
	/**
	 * On an unmanaged instance this only changes memory, but the selection state is an ordinary
	 * model field, so it goes along when the object is serialized.
	 */
	public void setChecked(boolean checked) {
		realmSet$checked(checked);
	}
	public String getLocalPath() {
		return realmGet$localPath();
	}
	public void setLocalPath(String localPath) {
		realmSet$localPath(localPath);
	}
	public String getClassId() {
		return realmGet$classId();
	}
	public void setClassId(String classId) {
		realmSet$classId(classId);
	}
	public String getClassName() {
		return realmGet$className();
	}
	public void setClassName(String className) {
		realmSet$className(className);
	}
	public String getId() {
		return realmGet$id();
	}
	public void setId(String id) {
		realmSet$id(id);
	}
	public String getName() {
		return realmGet$name();
	}
	public void setName(String name) {
		realmSet$name(name);
	}
	public String getType() {
		return realmGet$type();
	}
	public void setType(String type) {
		realmSet$type(type);
	}
	public String getUrl() {
		return realmGet$url();
	}
	public void setUrl(String url) {
		realmSet$url(url);
	}
	public boolean isShare() {
		return realmGet$share();
	}
	public void setShare(boolean share) {
		realmSet$share(share);
	}
	/**
	 * Java requires super() to run first. The instanceof test is false for an object made with new
	 * FileEntity(), so only proxy subclasses get their context injected, and a plain instance just
	 * uses its own fields.
	 */
	public FileEntity() {
		super();
		// Managed proxies need their Realm context injected
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * The base realmGet$ methods return the backing field as it is: null for an unset String, and
	 * false or 0 for the primitives.
	 */
	@Override
	public boolean realmGet$checked() {
		return checked;
	}
	@Override
	public String realmGet$classId() {
		return classId;
	}
	@Override
	public String realmGet$className() {
		return className;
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
	public String realmGet$id() {
		return id;
	}
	@Override
	public String realmGet$localPath() {
		return localPath;
	}
	@Override
	public String realmGet$name() {
		return name;
	}
	@Override
	public String realmGet$parentId() {
		return parentId;
	}
	@Override
	public int realmGet$redPot() {
		return redPot;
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
	public boolean realmGet$share() {
		return share;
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
	 * The base realmSet$ methods store the argument without any check, so a null passed in is kept
	 * for String fields.
	 */
	@Override
	public void realmSet$checked(boolean checked) {
		this.checked = checked;
	}
	@Override
	public void realmSet$classId(String classId) {
		this.classId = classId;
	}
	@Override
	public void realmSet$className(String className) {
		this.className = className;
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
	public void realmSet$id(String id) {
		this.id = id;
	}
	@Override
	public void realmSet$localPath(String localPath) {
		this.localPath = localPath;
	}
	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}
	@Override
	public void realmSet$parentId(String parentId) {
		this.parentId = parentId;
	}
	@Override
	public void realmSet$redPot(int redPot) {
		this.redPot = redPot;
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
	public void realmSet$share(boolean share) {
		this.share = share;
	}
	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}
	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}
	
}

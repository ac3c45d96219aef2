/*
 * Realm-persisted record of one school menu title, holding its id, name, sort value and owning
 * school id as strings with plain accessors. It is also Serializable.
 */
package com.drasarel.xiaoanbao.ui.school;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 学校菜单标题缓存
 */
public class SchoolMenuEntity extends RealmObject implements Serializable {

	/**
	 * Fixes the serialized form's version; changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -5531360480031692563L;
	private String id;
	private String name;
	/**
	 * Held as text, so any ordering on it compares characters; for example, "10" sorts before "9".
	 */
	private String sort;
	private String schoolId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
}

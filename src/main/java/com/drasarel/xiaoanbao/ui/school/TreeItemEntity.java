/*
 * Holds one tree node: id, name, parent id, type and group id as text. Its children are nodes of
 * the same type, so the type itself places no limit on depth.
 */
package com.drasarel.xiaoanbao.ui.school;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A node of a tree answer (schools, groups, classes, students); level 0 is a parent, 1 a child; subItems is never null. */
public class TreeItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * parentId and groupId have getters only, so they keep the values the instance was filled
     * with.
     */
    private String parentId;
    private String type;
    private String groupId;
    /**
     * Written through setLevel but has no getter, so this class never reads it back.
     */
    private int level;
    /**
     * Starts empty and has no setter, so children are added through the live list that getSubItems
     * returns.
     */
    private List<TreeItemEntity> subItems = new ArrayList<>();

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

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TreeItemEntity> getSubItems() {
        return subItems;
    }
}

/*
 * Adapts a student record to the adapter's expandable-row contract: the row is level 0, its parent
 * entries are the sub-items, and the open or closed state is kept in expanded.
 */
package com.drasarel.xiaoanbao.ui.classroom.entity;

import com.chad.library.adapter.base.entity.IExpandable;

import java.io.Serializable;
import java.util.List;

/** A student of a class: a level 0 row that expands to its parents. */
public class StudentEntity implements Serializable, IExpandable<PatriarchsEntity> {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * Null unless filled, and getSubItems returns this same list, so a student with no parents
     * listed reports null sub-items.
     */
    private List<PatriarchsEntity> patriarchs;
    private String classId;
    private String className;
    /**
     * Starts false, so every student row begins collapsed until setExpanded changes it.
     */
    private boolean expanded;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PatriarchsEntity> getPatriarchs() {
        return patriarchs;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<PatriarchsEntity> getSubItems() {
        return patriarchs;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}

/*
 * A serializable record of one intranet entry of a school-staff account: its id and name, the id
 * of the school it belongs to, and a list of lesson entities that serve as its menus.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import com.drasarel.xiaoanbao.ui.classroom.entity.LessonEntity;
import java.io.Serializable;
import java.util.List;

/** The intranet entry of a school-staff account: the school and its menus. */
public class IntranetEntity implements Serializable {
    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * earlier serialized forms of this class unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String schoolId;
    private List<LessonEntity> menus;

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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<LessonEntity> getMenus() {
        return menus;
    }
}

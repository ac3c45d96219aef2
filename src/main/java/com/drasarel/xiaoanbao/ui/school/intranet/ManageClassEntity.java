/*
 * Carries one class record with public fields that ManageClassListFragment reads and writes
 * directly, for listed classes and for a new one.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import java.io.Serializable;

public class ManageClassEntity implements Serializable {
    private static final long serialVersionUID = -4722882740707504646L;

    public String id;
    public String createId;
    public String createAuthor;
    public String schoolId;
    public String name;
    public int classType;
    public int type;
}

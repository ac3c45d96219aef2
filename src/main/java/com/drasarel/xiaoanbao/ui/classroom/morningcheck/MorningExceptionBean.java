package com.drasarel.xiaoanbao.ui.classroom.morningcheck;

import java.io.Serializable;

/** A dictionary entry of the morning check: value is numeric text. */
public class MorningExceptionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

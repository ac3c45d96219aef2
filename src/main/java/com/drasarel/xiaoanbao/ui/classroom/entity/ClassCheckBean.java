package com.drasarel.xiaoanbao.ui.classroom.entity;

import java.io.Serializable;

public class ClassCheckBean implements Serializable {
    /**
     * Keep this value fixed, or instances serialized earlier will no longer deserialize.
     */
    private static final long serialVersionUID = 2058873286349990160L;
    public String content;
    public String attachmentUrl;
}

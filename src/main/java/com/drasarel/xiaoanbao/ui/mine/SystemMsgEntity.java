/*
 * Holds one system message: id, title, creation time as text, and a raw extras string.
 */
package com.drasarel.xiaoanbao.ui.mine;

import java.io.Serializable;

/** A system message; extras holds a PushNoticeEntity as JSON. */
public class SystemMsgEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String createTime;
    /**
     * Kept as unparsed text, so reading it as a notice needs a JSON parse first, and that parse
     * can fail on malformed text.
     */
    private String extras;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExtras() {
        return extras;
    }
}

/*
 * Holds a version number string and a URL string, both read-only.
 */
package com.drasarel.xiaoanbao.entity;

public class NewVersionBean {
    private String versionNo;
    private String url;

    public String getVersionNo() {
        return versionNo;
    }

    public String getUrl() {
        return url;
    }
}

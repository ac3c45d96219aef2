/* Stand-in for the EZVIZ open SDK (com.videogo), a camera service and devices that are not rebuilt here: plain, called members only. */
package com.videogo.openapi;

public class EZAccessToken {
    private final String accessToken;

    EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

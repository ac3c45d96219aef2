/* Stand-in for the EZVIZ open SDK (com.videogo), a camera service and devices that are not rebuilt here: plain, called members only. */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the access token and lists a school's cameras: two devices, one online and one offline,
 * for any non-empty token.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private String accessToken = "";

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    /** One page of devices; pages start at 0. */
    public List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        if (accessToken.isEmpty()) {
            throw new BaseException("no access token");
        }
        List<EZDeviceInfo> all = new ArrayList<>();
        all.add(new EZDeviceInfo("D0001", "Camera 1", null, 1));
        all.add(new EZDeviceInfo("D0002", "Camera 2", null, 2));
        int from = Math.min(pageStart * pageSize, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
    }
}

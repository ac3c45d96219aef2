package com.drasarel.xiaoanbao.yingshi;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/** Access to the camera SDK; the SDK object exists before initYingShiSDK is called. */
public class EZUtils {

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    public static void initYingShiSDK() {
        getOpenSDK();
    }

    public static String getAccessToken() {
        return getOpenSDK().getEZAccessToken().getAccessToken();
    }

    /** The device's camera at that index, or null. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        if (deviceInfo == null || index < 0 || index >= deviceInfo.getCameraInfoList().size()) {
            return null;
        }
        return deviceInfo.getCameraInfoList().get(index);
    }
}

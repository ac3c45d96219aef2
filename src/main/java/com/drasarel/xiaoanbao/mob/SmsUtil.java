/*
 * Sets up the SMSSDK verification-code service by initializing it with the app key and secret,
 * then registering the caller's event handler so SDK results reach it.
 */
package com.drasarel.xiaoanbao.mob;

import android.content.Context;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信
 */

public class SmsUtil {

    /**
     * smsInit.
     *
     * @param context the context
     */
    public static void smsInit(Context context, EventHandler eventHandler) {
        SMSSDK.initSDK(context, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        SMSSDK.registerEventHandler(eventHandler);
    }

}

/*
 * Holds the push configuration as constant ID, key and secret strings in the nested Mi interface.
 */
package com.drasarel.xiaoanbao.rongcloud;

/**
 * 融云推送配置
 */

public final class PushConfig {
    public interface Mi {
        String AppID = "YOUR_MI_APP_ID";
        String AppKey = "YOUR_MI_APP_KEY";
        String AppSecret = "YOUR_MI_APP_SECRET";
    }
}

/*
 * Provides a plugin for the conversation input extension that shows the ic_take_video icon with
 * the title "拍摄". One lazily created shared instance is returned by getInstance.
 */
package com.drasarel.xiaoanbao.rongcloud.littlevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.drasarel.xiaoanbao.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 融云自定义小视频模块
 */

public class LittleVideoPlugin implements IPluginModule {
    /**
     * volatile makes sure a thread that skips the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile LittleVideoPlugin instance = null;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_take_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.getConversationType();
        extension.getTargetId();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    /**
     * 获取实例
     */
    public static LittleVideoPlugin getInstance() {
        // Double-checked locking: the lock is taken only while the instance is null, and the inner
        // check stops a second creation.
        if (instance == null) {
            synchronized (LittleVideoPlugin.class) {
                if (instance == null) {
                    instance = new LittleVideoPlugin();
                }
            }
        }
        return instance;
    }
}

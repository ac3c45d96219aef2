/*
 * Settings screen that shows the app version and the download folder's cache size, and restores
 * three notification switches from shared preferences. It also handles logout, cache clearing and
 * update checks. Each switch writes its new state back under its own preference key; only the
 * JPush switch also acts directly, by stopping or resuming JPush. Clicks on the back arrow and the
 * three rows all go through the single onClick handler.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.LoginActivity;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.util.DataCleanManager;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.github.ralvinia.libwidget.SwitchButton;

public class SettingActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * These switches mirror the boolean preferences PRE_IS_MUTE, PRE_IS_RONGYUN_PUSH and
     * PRE_IS_JIGUANG_PUSH respectively.
     */
    SwitchButton disturb_switch, disturb_rongyun, disturb_jiguang;
    TextView tv_cache, tv_version;

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_disturb;
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("系统设置");
        iv_left.setOnClickListener(this);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        findView(R.id.tv_logout).setOnClickListener(this);
        findView(R.id.rl_clear).setOnClickListener(this);
        findView(R.id.rl_update).setOnClickListener(this);
        disturb_switch = findViewById(R.id.disturb_switch);
        disturb_rongyun = findViewById(R.id.disturb_rongyun);
        disturb_jiguang = findViewById(R.id.disturb_jiguang);
        tv_cache = findViewById(R.id.tv_cache);
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText(App.getVersionName());
        showCacheSize();
        // Missing preferences read as false, so every switch starts unchecked on first run. Each
        // switch is set before its listener is attached, so restoring the saved state neither
        // rewrites the preference nor calls JPush.
        boolean is_mute = PreferencesUtils.getBoolean(App.app, "PRE_IS_MUTE", false);
        disturb_switch.setChecked(is_mute);
        disturb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(App.app, "PRE_IS_MUTE", isChecked);
            }
        });
        boolean rongyun_push = PreferencesUtils.getBoolean(App.app, "PRE_IS_RONGYUN_PUSH", false);
        disturb_rongyun.setChecked(rongyun_push);
        disturb_rongyun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(App.app, "PRE_IS_RONGYUN_PUSH", isChecked);
            }
        });
        boolean jiguang_push = PreferencesUtils.getBoolean(App.app, "PRE_IS_JIGUANG_PUSH", false);
        disturb_jiguang.setChecked(jiguang_push);
        disturb_jiguang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(App.app, "PRE_IS_JIGUANG_PUSH", isChecked);
                // Checking the switch stops JPush (only if it is not already stopped) and
                // unchecking resumes it, so a stored true for this key means pushes are off.
                if (isChecked) {
                    if (!JPushInterface.isPushStopped(App.app)) {
                        JPushInterface.stopPush(App.app);
                    }
                } else {
                    JPushInterface.resumePush(App.app);
                }
            }
        });
    }

    /**
     * The size label is filled 400 ms later, on the UI thread through the view's message queue,
     * both when the screen opens and after a clear.
     */
    private void showCacheSize() {
        tv_cache.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_cache.setText(DataCleanManager.getCacheSize(IOUtils.getFileDownloadDir()));
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            finish();
        } else if (v.getId() == R.id.rl_update) {
            App.checkApkUpdate(this, true, null);
        } else if (v.getId() == R.id.tv_logout) {
            App.logout();
            //退出后进入登录页
            intent2Activity(LoginActivity.class);
        } else if (v.getId() == R.id.rl_clear) {
            // The toast appears before the cached feed items are deleted through RealmHelper and
            // the download folder is cleaned; showCacheSize then re-reads the folder so the label
            // reflects the result.
            Toast.makeText(this, "已清理", Toast.LENGTH_SHORT).show();
            RealmHelper.getInstance().delFeedItemAll();
            DataCleanManager.cleanCustomCache(IOUtils.getFileDownloadDir());
            showCacheSize();
        }
    }

}

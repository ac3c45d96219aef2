/*
 * Robolectric tests for SettingActivity, each run after storing the account of user u2. They drive
 * the screen through its switches and rows. They check three things about the switches: both are
 * written to preferences, a fresh activity reads them back, and JPush's stopped state follows the
 * push switch. The cache size label must count a file in the download directory and drop to 0B
 * after clearing. The update row must report the shown version as the newest. Logging out must
 * clear the account, finish the open activities and start the login screen.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.LoginActivity;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.github.ralvinia.libwidget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestSupport {

    @Test
    public void theSwitchesAreKeptAndThePushSwitchStopsAndResumesPush() {
        // The account is stored before any activity is built, because each screen here is created
        // for a signed-in user.
        storeAccount("13800000002", "u2", "token-u2");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SwitchButton) setting.findViewById(R.id.disturb_jiguang)).setChecked(true);
        ((SwitchButton) setting.findViewById(R.id.disturb_switch)).setChecked(true);
        // Checking the push switch must stop JPush, and the preference key must record it as true.
        assertTrue(JPushInterface.isPushStopped(App.app));
        assertTrue(PreferencesUtils.getBoolean(App.app, "PRE_IS_JIGUANG_PUSH", false));
        // A second instance is built so the do-not-disturb state can only come from storage, not
        // from the first instance's views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.disturb_switch)).isChecked());
        ((SwitchButton) again.findViewById(R.id.disturb_jiguang)).setChecked(false);
        // Unchecking push on the restored instance must resume JPush, so the resume path works on
        // a switch that starts out checked.
        assertFalse(JPushInterface.isPushStopped(App.app));
    }

    @Test
    public void theCacheIsSizedAndCleared() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        // 2048 bytes is exactly 2048 / 1024 = 2 KB, so the label must read 2.00KB; after clearing,
        // the same label must read 0B.
        File cached = IOUtils.getFilepathInDownloadDir("clip.spx");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache);
        // The label is read only after idling, so text set by work posted during setup has had
        // time to land.
        idleFor(500);
        assertEquals("2.00KB", size.getText().toString());
        setting.findViewById(R.id.rl_clear).performClick();
        // The file and the label are checked only after the cleared toast and another idle period.
        waitForToast("已清理");
        idleFor(500);
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void theUpdateCheckSaysTheVersionIsTheNewest() {
        storeAccount("13800000002", "u2", "token-u2");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.4.9", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        setting.findViewById(R.id.rl_update).performClick();
        // Tapping the update row must end in the toast saying the installed version is the newest.
        waitForToast("已是最新版本");
    }

    @Test
    public void logoutForgetsTheAccountClosesEveryScreenAndOpensTheLogin() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        // MainActivity is opened first so the test can see that logout finishes screens other than
        // settings too.
        MainActivity main = openMain();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        assertNull(App.getAccount());
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        // The next activity started from settings must be the login screen, whose title reads 登录.
        LoginActivity login = startNext(setting);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
    }
}

/*
 * Checks the mine tab of the main screen. It shows the profile name and phone after loading, shows
 * no update dialog when the server reports the same version, and opens the right screen from each
 * entry. A second test checks App.isNewVersion against versions next to the installed one.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.app.Activity;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestSupport {

    @Test
    public void theTabShowsTheProfileAndEachEntryOpensItsScreen() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        MainActivity main = openMain();
        MineTabFragment mine = (MineTabFragment) main.getSupportFragmentManager().findFragmentByTag("MineTabFragment");
        TextView name = mine.getView().findViewById(R.id.tv_name);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("王老师", name.getText().toString());
        assertEquals("帐号：13800000001", ((TextView) mine.getView().findViewById(R.id.tv_phone)).getText().toString());
        // Idles 2.5 s before waiting for the version request; settle then lets any dialog appear
        // before asserting that none did.
        idleFor(2500);
        waitUntil(() -> server.answered("main/app-version"));
        settle();
        assertNull("the same version offers no update", ShadowAlertDialog.getLatestAlertDialog());

        // entries and screens are parallel arrays; both the head and the info entry open
        // MyAccountActivity.
        int[] entries = {R.id.user_head, R.id.myinfo, R.id.setting, R.id.aboutus, R.id.push_msg, R.id.system_msg, R.id.personal_msg};
        Class<?>[] screens = {MyAccountActivity.class, MyAccountActivity.class, SettingActivity.class, AboutusFragment.class,
                PushMsgFragment.class, SystemMsgFragment.class, MyLeaveMsgFragment.class};
        for (int i = 0; i < entries.length; i++) {
            mine.getView().findViewById(entries[i]).performClick();
            Activity opened = startNext(main);
            // Screens hosted in EmptyFragmentActivity are compared by their fragment class, others
            // by their activity class.
            Object screen = opened instanceof EmptyFragmentActivity ? hosted(opened) : opened;
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // "2.4.10" is newer although it sorts before "2.4.9" as a string, so parts are compared as
        // numbers. "2.4.9", "2.4.8" and an empty string are not newer.
        assertTrue(App.isNewVersion("2.4.10"));
        assertFalse(App.isNewVersion("2.4.9"));
        assertFalse(App.isNewVersion("2.4.8"));
        assertFalse(App.isNewVersion(""));
    }
}

/*
 * Drives the manifest's launcher activity through its splash under Robolectric and checks where it
 * ends. It ends in the login screen with no stored account, after a skip during the guide
 * countdown, or after the permission request that ads bring. It ends in the main screen with five
 * bottom tabs when an account is stored. Each test first sets server values or a stored account,
 * launches, waits on the looper with waitUntil, and then follows the next started activity with
 * startNext.
 */
package com.drasarel.xiaoanbao;

import android.content.Intent;

import com.drasarel.xiaoanbao.account.LoginActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Finds the launcher class through the package's launch intent instead of naming it, so the
     * test follows the manifest; asSubclass throws ClassCastException if the launcher is not a
     * LoadingActivity.
     */
    private LoadingActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (LoadingActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(LoadingActivity.class), launcher)
                .setup().get();
    }

    @Test
    public void withoutAccountTheSplashEndsInTheLoginScreen() throws Exception {
        LoadingActivity loading = launch();
        waitUntil(loading::isFinishing);
        LoginActivity login = startNext(loading);
        assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSkipDuringTheGuideCountdownOpensTheLoginScreenOnce() throws Exception {
        server.set("guideImg", "\"files/banner-s1-1.png\"");
        LoadingActivity loading = launch();
        waitUntil(() -> server.answered("main/guide-img"));
        settle();
        tap(loading.findViewById(R.id.skip_view));
        // getNextStartedActivity removes the intent it returns, so the later assertNull can only
        // see starts made after the skip.
        assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The countdown's three seconds pass with no second jump.
        long end = System.currentTimeMillis() + 4000;
        // Waiting past 4000 ms outlasts the three-second countdown by a second, so any start the
        // countdown makes would be queued by the check below.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void withAdsOnTheSplashAsksForPermissionsThenGoesOnThroughTheAdService() throws Exception {
        server.set("ads", "{\"category\": 1}");
        LoadingActivity loading = launch();
        waitUntil(() -> shadowOf(loading).getLastRequestedPermission() != null);
        String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_PHONE_STATE));
        // Grants every asked permission: a new int array holds zeros, and zero is
        // PackageManager.PERMISSION_GRANTED.
        loading.onRequestPermissionsResult(shadowOf(loading).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        waitUntil(loading::isFinishing);
        assertEquals(LoginActivity.class, startNext(loading).getClass());
    }

    @Test
    public void withAStoredAccountTheSplashEndsInTheMainScreenWithFiveTabs() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        LoadingActivity loading = launch();
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        MainActivity main = startNext(loading);
        CommonTabLayout tabs = main.findViewById(R.id.tl_bottom);
        assertEquals(5, tabs.getChildCount());
        // Tab 1, the second tab, is waited for rather than asserted at once, since the selection
        // may come after the screen is set up.
        waitUntil(() -> tabs.getCurrentTab() == 1);
        assertTrue(texts(tabs).contains("我的学校"));
        // Waits for the boolean preference keyed by the stored account's mobile number to become
        // true.
        waitUntil(() -> com.drasarel.xiaoanbao.util.PreferencesUtils.getBoolean(App.app, "13800000002", false));
    }
}

/*
 * Exercises the login screen against the test server. A right password stores the account's token
 * and name and opens the main screen, and a wrong one shows the server's message and stores
 * nothing. Short input is refused on the screen itself. submit builds a fresh LoginActivity on
 * each call and keeps it in the login field, so the checks that follow read the latest screen. A
 * privacy dialog shows as soon as the screen is set up, and its link opens the policy page in a
 * hosted WebviewFragment.
 */
package com.drasarel.xiaoanbao.account;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private LoginActivity login;

    /**
     * Builds a new screen on each call, so a second submit in one test checks fresh fields and not
     * the earlier screen's errors.
     */
    private void submit(String mobile, String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accout)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.accout_sign_in_button).performClick();
    }

    @Test
    public void aGoodLoginStoresTheAccountAndOpensTheMainScreen() throws Exception {
        submit("13800000002", "123456");
        // The privacy dialog is showing after the click, and the login still goes on to start the
        // next screen while it is up.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("token-u2", App.getAccount().getToken());
        assertEquals("李家长", App.getAccount().getName());
        MainActivity main = startNext(login);
        assertEquals(5, ((CommonTabLayout) main.findViewById(R.id.tl_bottom)).getChildCount());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPage() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvPricy).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        WebviewFragment page = hosted(startNext(login));
        // The expected page is the server's base URL plus pages/help-10004.html, so the policy
        // loads from the test server.
        assertEquals(server.url() + "pages/help-10004.html",
                shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        submit("13800000002", "654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.getAccount());
    }

    @Test
    public void theScreenRefusesAShortNumberOrPasswordBeforeAsking() {
        // Ten digits fail where the eleven-digit number passes elsewhere; each failure is reported
        // as an error on its field.
        submit("1380000000", "123456");
        assertEquals("手机号有误", ((EditText) login.findViewById(R.id.accout)).getError().toString());
        submit("13800000002", "123");
        assertEquals("密码有误", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // idleFor gives any request time to answer; a still-null toast and account show that
        // nothing came back from the server.
        idleFor(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(App.getAccount());
    }
}

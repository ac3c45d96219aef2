/*
 * Covers sign-up: asking for a code, filling the form and submitting it, with the texted codes
 * read back from the test server through smsCode. askForCode sets up a fresh RegisterActivity and
 * keeps both its controller and its instance in fields, and fillIn types into that screen. fillIn
 * always uses the same name, ticks the agreement box and clicks submit. The screen checks the
 * code's length and the two passwords before the server judges the code, and a registered number
 * gets no code.
 */
package com.drasarel.xiaoanbao.account;

import android.widget.CheckBox;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    private ActivityController<RegisterActivity> screen;
    private RegisterActivity register;

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Must run before fillIn, which types into the screen stored here.
     */
    private void askForCode(String mobile) {
        screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        register = screen.get();
        type(R.id.reg_phone, mobile);
        register.findViewById(R.id.reg_getcode).performClick();
    }

    private void fillIn(String code, String password, String again) {
        type(R.id.reg_code, code);
        type(R.id.reg_name, "周家长");
        type(R.id.reg_password, password);
        type(R.id.again_password, again);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        register.findViewById(R.id.reg_button).performClick();
    }

    @Test
    public void aFreeNumberRegistersWithTheTextedCodeAndThenLogsIn() {
        // A screen left after a wrong code takes no part in the next screen's check.
        askForCode("13900000007");
        waitUntil(() -> smsCode("13900000007") != null);
        // Picks a code sure to differ from the real one: 1111 if the real code is 0000, otherwise
        // 0000.
        fillIn(smsCode("13900000007").equals("0000") ? "1111" : "0000", "abcd", "abcd");
        waitForToast("验证码错误");
        // The refused screen is finished and driven through pause, stop and destroy, so it is gone
        // before the second number is tried.
        register.finish();
        screen.pause().stop().destroy();

        askForCode("13900000009");
        waitUntil(() -> smsCode("13900000009") != null);
        fillIn(smsCode("13900000009"), "abcd", "abcd");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // The number whose code was refused is then checked on the server with accountVerify,
        // which must answer 200.
        assertEquals(200, App.getApiXiaoanbao1().accountVerify("13900000007").toBlocking().first().getCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accout)).setText("13900000009");
        ((EditText) login.findViewById(R.id.password)).setText("abcd");
        login.findViewById(R.id.accout_sign_in_button).performClick();
        waitUntil(() -> App.getAccount() != null);
        assertEquals("周家长", App.getAccount().getName());
    }

    @Test
    public void aRegisteredNumberGetsNoCode() {
        askForCode("13800000002");
        waitForToast("手机号已注册");
        assertEquals(null, smsCode("13800000002"));
    }

    @Test
    public void theScreenChecksTheCodeAndThePasswords() {
        askForCode("13900000008");
        waitUntil(() -> smsCode("13900000008") != null);
        // A two-digit code is refused on the screen with a toast before any request, so the
        // assertion needs no wait.
        fillIn("12", "abcd", "abcd");
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        fillIn(smsCode("13900000008"), "abcd", "abce");
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        fillIn(smsCode("13900000008").equals("0000") ? "1111" : "0000", "abcd", "abcd");
        waitForToast("验证码错误");
    }
}

/*
 * Checks the reset and change of a password. A texted code resets a forgotten password, and an
 * unregistered number gets a toast and no code. The account screen opens the same
 * ForgetPwdActivity titled for a change. Each result is confirmed by a fresh login through logsIn,
 * which clears the stored account and the toasts first, so its wait sees only that attempt's
 * outcome.
 */
package com.drasarel.xiaoanbao.account;

import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.ui.mine.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestSupport {

    private static void type(ForgetPwdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clearing first matters: a leftover account or toast would end the wait at once and report an
     * earlier login. Returns true when an account got stored and false when a toast came first.
     */
    private static boolean logsIn(String mobile, String password) {
        RealmHelper.getInstance().deleteAccount();
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accout)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.accout_sign_in_button).performClick();
        waitUntil(() -> App.getAccount() != null || ShadowToast.getTextOfLatestToast() != null);
        return App.getAccount() != null;
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheTextedCode() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.reg_phone, "13800000002");
        forget.findViewById(R.id.reg_getcode).performClick();
        waitUntil(() -> smsCode("13800000002") != null);
        type(forget, R.id.reg_code, smsCode("13800000002"));
        type(forget, R.id.reg_password, "newpass");
        type(forget, R.id.again_password, "newpass");
        forget.findViewById(R.id.reg_button).performClick();
        waitForToast("修改成功");
        // The old password 123456 must now be refused and newpass accepted.
        assertEquals(false, logsIn("13800000002", "123456"));
        assertEquals(true, logsIn("13800000002", "newpass"));
    }

    @Test
    public void anUnregisteredNumberIsToldSo() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.reg_phone, "13900000007");
        forget.findViewById(R.id.reg_getcode).performClick();
        waitForToast("手机号未注册");
        // A null code means no text was sent to that number.
        assertNull(smsCode("13900000007"));
    }

    @Test
    public void myAccountChangesThePassword() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.rl_change_pwd).performClick();
        ForgetPwdActivity change = startNext(account);
        assertEquals("修改密码", ((android.widget.TextView) change.findViewById(R.id.tv_title)).getText().toString());
        // Unlike the reset, no code is typed and the two fields differ: 123456 in the first and
        // 654321 in the second, and the later login succeeds with 654321.
        type(change, R.id.reg_password, "123456");
        type(change, R.id.again_password, "654321");
        change.findViewById(R.id.reg_button).performClick();
        waitForToast("修改成功");
        assertEquals(true, logsIn("13800000001", "654321"));
    }
}

/*
 * Drives the account screen as a signed-in teacher: editing the name, choosing a gender, reporting
 * a failed save, and uploading a picked portrait. Each change is checked by reading the profile
 * back through the app's API client with profile(). open() waits until the gender field has text,
 * which marks the screen's first load as done.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AppTestSupport {

    private static AccountEntity profile() {
        // Blocks on the first emission, so each call makes a fresh request for the stored profile.
        ResponseJson<AccountEntity> reply = App.getApiXiaoanbao1().myInfo().toBlocking().first();
        return reply.getData();
    }

    private static MyAccountActivity open() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView gender = account.findViewById(R.id.tv_my_gender);
        waitUntil(() -> gender.getText().length() > 0);
        return account;
    }

    @Test
    public void aNewNameIsSavedAndTheTabReloads() {
        storeAccount("13800000001", "u1", "token-u1");
        // The main screen opens first so its tab can be seen reloading the new name after the
        // save.
        MainActivity main = openMain();
        TextView tabName = main.findViewById(R.id.tv_name);
        MyAccountActivity account = open();
        assertEquals("女", ((TextView) account.findViewById(R.id.tv_my_gender)).getText().toString());
        ((EditText) account.findViewById(R.id.tv_my_username)).setText("王老师新");
        tap(account.findViewById(R.id.tv_right));
        // The tab's name changes only once the account screen's save has gone through.
        waitUntil(() -> "王老师新".contentEquals(tabName.getText()));
        // Saving only the name keeps the stored sex value "2", which the screen showed as 女.
        assertEquals("2", profile().getSex());
    }

    @Test
    public void aSaveThatFailsIsTold() {
        storeAccount("13800000001", "u1", "token-u1");
        MyAccountActivity account = open();
        server.fail("my/change-profile", true);
        tap(account.findViewById(R.id.tv_right));
        waitForToast("请稍后重试");
    }

    @Test
    public void theGenderDialogSetsTheGender() {
        storeAccount("13800000001", "u1", "token-u1");
        MyAccountActivity account = open();
        account.findViewById(R.id.rl_my_gender).performClick();
        idleFor(100);
        // The gender choices sit in the bottom sheet's window, reached through the activity's
        // genderDialog field. Item 0 is 男, and it is stored as "1".
        RecyclerView choices = find(account.genderDialog.getBottomSheetDialog().getWindow().getDecorView(), RecyclerView.class);
        tapItem(choices, 0);
        assertEquals("男", ((TextView) account.findViewById(R.id.tv_my_gender)).getText().toString());
        tap(account.findViewById(R.id.tv_right));
        waitUntil(() -> "1".equals(profile().getSex()));
    }

    @Test
    public void aPickedPortraitIsUploadedAndSaved() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        MyAccountActivity account = open();
        String before = profile().getPortrit();
        File picture = picture("me.png");
        account.findViewById(R.id.rl_my_portrait).performClick();
        // Picking a portrait starts an ACTION_PICK activity for a result; the chosen file is fed
        // back as a file URI.
        Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the portrait URL differs from the one read before the pick.
        waitUntil(() -> !before.equals(profile().getPortrit()));
        String portrait = profile().getPortrit();
        assertTrue(portrait.startsWith(server.url() + "files/"));
        // The uploaded copy is expected in the app's external download directory, with an
        // underscore before the file name.
        File uploaded = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), "_me.png");
        try (InputStream in = new URL(portrait).openStream()) {
            // Reads as many bytes as the local file holds, looping because one stream read may
            // return fewer, then compares them with the local file.
            byte[] served = new byte[(int) uploaded.length()];
            int read = 0;
            for (int n; read < served.length && (n = in.read(served, read, served.length - read)) > 0; ) {
                read += n;
            }
            assertArrayEquals(Files.readAllBytes(uploaded.toPath()), served);
        }
        // Both sides empty would make the byte comparison pass, so the local file must hold data.
        assertTrue(uploaded.length() > 0);
    }
}

/*
 * Checks that opening each of four push types shows its own screen and that leaving it returns to
 * the main screen exactly once. open sends the NOTIFICATION_OPENED broadcast with the push JSON as
 * its extra. It then takes the activity the application starts and builds it as an
 * EmptyFragmentActivity. leaveToMain finishes that screen and expects one MainActivity start.
 * After all four pushes, the default Realm must hold two PushNoticeEntity rows.
 */
package com.drasarel.xiaoanbao.jpush;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.NotifyWebviewFragment;
import com.drasarel.xiaoanbao.ui.mine.SystemMsgFragment;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeWebviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /** Opens a push of that JSON as JPush would and returns the screen it starts. */
    private static EmptyFragmentActivity open(String extras) {
        // setPackage limits the broadcast to this app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes this intent, so the next push's wait is not ended by it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(EmptyFragmentActivity.class, started).setup().get();
    }

    /** Leaving the screen opens the main screen, once. */
    private static void leaveToMain(EmptyFragmentActivity screen) {
        screen.finish();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second of looper time gives any later start time to appear; none may.
        idleFor(1000);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eachTypeOfPushOpensItsScreenAndLeavesToTheMainScreenOnce() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        String[] pushes = {
                "{\"type\":\"notice\",\"title\":\"寒假放假通知\",\"url\":\"" + server.url() + "pages/push-1.html\"}",
                "{\"type\":\"schoolNotice\",\"id\":\"n1\",\"title\":\"期末考试安排\",\"confirm\":true,\"createId\":\"u3\",\"schoolId\":\"s1\",\"schoolName\":\"实验小学\",\"url\":\"" + server.url() + "pages/notice-n1.html\"}",
                "{\"type\":\"classNotice\",\"id\":\"cn1\",\"title\":\"家长会通知\",\"patriarchId\":\"f1\",\"url\":\"" + server.url() + "pages/class-notice-cn1.html\"}",
                "{\"type\":\"attention\",\"title\":\"李家长申请关注张小红\",\"patriarchId\":\"pf1\"}"};
        // Screens match pushes by index, so both arrays must keep the same order and length.
        Class<?>[] screens = {WebviewFragment.class, SchoolNoticeWebviewFragment.class, NotifyWebviewFragment.class, SystemMsgFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            EmptyFragmentActivity screen = open(pushes[i]);
            Fragment shown = hosted(screen);
            assertEquals(screens[i], shown.getClass());
            leaveToMain(screen);
        }
        // Only two of the four opened pushes leave a stored notice; the count is checked, not
        // which ones.
        assertEquals(2, Realm.getDefaultInstance().where(PushNoticeEntity.class).findAll().size());
    }
}

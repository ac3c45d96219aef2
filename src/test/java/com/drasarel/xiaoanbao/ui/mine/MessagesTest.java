/*
 * Covers the three message screens under the mine section, each hosted in EmptyFragmentActivity:
 * push notices, system messages with follow requests, and messages left for a teacher. Rows are
 * clicked on their swipe layouts, where the drag view opens a row and the menu view deletes it.
 * Paged lists get twelve generated rows with the page-2 request failing, to check that the failed
 * load-more is asked for again. The account stored before each screen opens decides which rows the
 * server returns.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.jpush.PushNoticeEntity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkContentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    /**
     * Each screen here keeps its list under rv_list in the hosted fragment.
     */
    private static RecyclerView list(EmptyFragmentActivity screen) {
        return hosted(screen).getView().findViewById(R.id.rv_list);
    }

    @Test
    public void pushMessagesOpenTheirPageAndAreDeleted() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        EmptyFragmentActivity screen = openHosted(PushMsgFragment.class, null);
        RecyclerView rows = list(screen);
        List<?> data = waitForRows(rows, 2);
        assertEquals("寒假放假通知", ((PushNoticeEntity) data.get(0)).getTitle());
        // Row 1 has no link, so opening it only shows a toast; row 0 has one and opens the web
        // page.
        clickInRow(rows, 1, R.id.swip_dragview);
        waitForToast("没有跳转链接");
        clickInRow(rows, 0, R.id.swip_dragview);
        WebviewFragment page = hosted(startNext(screen));
        assertEquals(server.url() + "pages/push-1.html", shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Deleting row 0 leaves a single row, the former second.
        clickInRow(rows, 0, R.id.swip_menuview);
        data = waitForRows(rows, 1);
        assertEquals("系统维护", ((PushNoticeEntity) data.get(0)).getTitle());
    }

    @Test
    public void aFailedNextPageOfPushMessagesIsAskedForAgain() {
        // Twelve generated notices: ten on the first page, and the last two only after the failed
        // page-2 request is retried.
        server.set("pushMessages", rows(12, "{\"id\": \"p%d\", \"title\": \"通知 %d\", \"createTime\": \"2026-12-12 09:00:00\", \"deletedBy\": []}"));
        server.fail("system-message?current=2", true);
        storeAccount("13800000002", "u2", "token-u2");
        RecyclerView rows = list(openHosted(PushMsgFragment.class, null));
        waitForRows(rows, 10);
        retryFailedLoadMore(rows, "system-message?current=2");
        waitForRows(rows, 12);
    }

    @Test
    public void aFollowRequestIsApprovedAndSystemMessagesAreDeleted() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(SystemMsgFragment.class, null);
        RecyclerView rows = list(screen);
        waitForRows(rows, 2);
        clickInRow(rows, 0, R.id.swip_dragview);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm text names the applicant, the student and the relation given in the request.
        assertEquals("李家长申请关注张小红（叔叔）", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已同意");
        // Reads the applicant's followed classes through the app's API client, with the
        // applicant's phone as argument, to confirm the approval was stored.
        List<ClassEntity> followed = App.getApiXiaoanbao1().classAttention("13800000002").toBlocking().first().getData();
        assertTrue(followed.stream().anyMatch(c -> "张小红".equals(c.getStudentName())));
        // Approved again, the request is gone, and the server's answer is shown.
        clickInRow(rows, 0, R.id.swip_dragview);
        // Approving the same request again gets the server's error, which is shown as its toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("申请不存在");
        // Deleting row 1 through its menu view leaves one system message.
        clickInRow(rows, 1, R.id.swip_menuview);
        waitForRows(rows, 1);
    }

    @Test
    public void aFailedNextPageOfLeftMessagesIsAskedForAgain() {
        // Same twelve-row paging case, for messages left for this teacher.
        server.set("messages", rows(12, "{\"id\": \"m%d\", \"teacherId\": \"u1\", \"content\": \"留言 %d\", \"createAuthor\": \"李家长\", \"createTime\": \"2026-12-10 10:00:00\"}"));
        server.fail("my/mymessage?current=2", true);
        storeAccount("13800000001", "u1", "token-u1");
        RecyclerView rows = list(openHosted(MyLeaveMsgFragment.class, null));
        waitForRows(rows, 10);
        retryFailedLoadMore(rows, "my/mymessage?current=2");
        waitForRows(rows, 12);
    }

    @Test
    public void leftMessagesAreReadAndDeleted() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(MyLeaveMsgFragment.class, null);
        RecyclerView rows = list(screen);
        waitForRows(rows, 1);
        clickInRow(rows, 0, R.id.swip_dragview);
        idleFor(100);
        // The content dialog is the second fragment in the host's manager, after the hosted
        // fragment; the 100 ms idle lets it attach first.
        HomeworkContentDialog dialog = (HomeworkContentDialog) screen.getSupportFragmentManager().getFragments().get(1);
        assertEquals("请问下周几开家长会？", ((EditText) dialog.getView().findViewById(R.id.edit_text)).getText().toString());
        dialog.dismiss();
        clickInRow(rows, 0, R.id.swip_menuview);
        // Deleting the only left message empties the list.
        waitForRows(rows, 0);
    }
}

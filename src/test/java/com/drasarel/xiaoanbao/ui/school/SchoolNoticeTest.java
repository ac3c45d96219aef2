/*
 * Robolectric tests for SchoolNoticeFragment for school s1, hosted in EmptyFragmentActivity and
 * run as user u1. open() stores the account, hosts the list and waits for its two notices.
 * visits() reads a row's visits label by adapter position. The tests cover three cases: a notice
 * whose confirm button counts down and then confirms by itself, a notice confirmed by a tap before
 * the countdown ends, and deleting a notice by long-pressing its title.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeFragment;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeWebviewFragment;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest extends AppTestSupport {

    /**
     * Set by open() and read by visits() and the tests, so open() must run first.
     */
    private RecyclerView list;
    private EmptyFragmentActivity screen;

    private List<?> open() {
        storeAccount("13800000001", "u1", "token-u1");
        screen = openHosted(SchoolNoticeFragment.class, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学"));
        list = ((SchoolNoticeFragment) hosted(screen)).getView().findViewById(R.id.rv_list);
        return waitForRows(list, 2);
    }

    /**
     * Positions here are adapter positions, one past the data index: data row 0, 教研会议, sits at
     * position 1.
     */
    private String visits(int adapterPosition) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.visits)).getText().toString();
    }

    @Test
    public void aNoticeIsOpenedAndConfirmedByItsCountdown() throws Exception {
        List<?> rows = open();
        assertEquals("教研会议", ((NoticeEntity) rows.get(0)).getTitle());
        // For this user the first notice's label is the delete hint, while the second shows 未确认.
        assertEquals("长按标题删除", visits(1));
        assertEquals("未确认", visits(2));
        tapItem(list, 2);
        SchoolNoticeWebviewFragment notice = hosted(startNext(screen));
        TextView action = notice.getView().findViewById(R.id.tv_action);
        // The button must first show a 确认( countdown and then turn to 已确认 by itself. After that,
        // the server must report notice n1 confirmed for u1.
        waitUntil(() -> action.getText().toString().startsWith("确认("));
        waitUntil(() -> "已确认".contentEquals(action.getText()));
        assertEquals(Boolean.TRUE, App.getApiXiaoanbao1().schoolNoticeIsConfim("u1", "n1").toBlocking().first().getData());
    }

    @Test
    public void aNoticeConfirmedByATapStaysConfirmed() throws Exception {
        open();
        tapItem(list, 2);
        SchoolNoticeWebviewFragment notice = hosted(startNext(screen));
        // The helper taps the action button while its countdown is still running.
        confirmBeforeTheCountdownEnds(notice.getView().findViewById(R.id.tv_action));
    }

    @Test
    public void theCreatorDeletesANoticeByALongPress() {
        open();
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The long press goes to the title view of position 1, the 教研会议 row, which leaves only
        // 期末考试安排 after the delete is confirmed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<?> rows = waitForRows(list, 1);
        assertEquals("期末考试安排", ((NoticeEntity) rows.get(0)).getTitle());
    }
}

/*
 * Tests the class notice lists and their statistics screens. Each screen is a fragment hosted in
 * an EmptyFragmentActivity that openHosted builds from a FragmentDataEntity. open loads
 * ClassNotifyFragment for class c1, with title f1 when type is 1 and t-u1-c1 otherwise, and passes
 * the type as the position. It keeps the screen and its list in fields and waits for two rows. A
 * parent confirms a notice from its page, and a teacher deletes, publishes and reads statistics.
 * Each paged list also asks again for a failed second page.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClassNotifyTest extends AppTestSupport {

    private EmptyFragmentActivity screen;
    private RecyclerView list;

    private List<?> open(int type) {
        screen = openHosted(ClassNotifyFragment.class, new FragmentDataEntity().setFragmentTag("c1").setTitle(type == 1 ? "f1" : "t-u1-c1").setPosition(type));
        list = ((ClassNotifyFragment) hosted(screen)).getView().findViewById(R.id.rv_list);
        return waitForRows(list, 2);
    }

    private static String text(RecyclerView list, int position, int id) {
        // A row's view holder exists only once the list has laid that position out, so it is
        // awaited before reading its text.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aParentConfirmsANoticeByItsCountdown() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        List<?> rows = open(1);
        assertEquals("家长会通知", ((ClassNoticeEntity) rows.get(1)).getTitle());
        // Adapter positions run one ahead of the data: position 0 is a header whose tv_action
        // opens AllClassNotifyFragment, so position 2 is data row 1, the 家长会通知 notice.
        assertEquals("未确认", text(list, 2, R.id.visits));
        tapItem(list, 2);
        NotifyWebviewFragment notice = hosted(startNext(screen));
        TextView action = notice.getView().findViewById(R.id.tv_action);
        // Nothing is tapped here: the notice is confirmed once the page's countdown ends, which
        // the 确认成功 toast shows.
        waitForToast("确认成功");
        assertEquals("已确认", action.getText().toString());
        ((ClassNotifyFragment) hosted(screen)).onRefresh();
        waitUntil(() -> "已确认".equals(text(list, 2, R.id.visits)));
    }

    @Test
    public void aConfirmTappedEarlyStaysConfirmed() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        open(1);
        tapItem(list, 2);
        NotifyWebviewFragment notice = hosted(startNext(screen));
        // Opens the same notice as the test above, but taps the action before its countdown ends.
        confirmBeforeTheCountdownEnds(notice.getView().findViewById(R.id.tv_action));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainInEachListOfTheClass() {
        // Twenty-two rows are more than one page: the first load shows 20, and the last two come
        // from the request with current=2.
        server.set("classNotices", rows(22, "{\"id\": \"x%d\", \"title\": \"通知 %d\", \"publishTime\": \"2026-12-11 08:00:00\", \"source\": \"王老师\","
                + " \"reply\": false, \"url\": \"pages/x.html\", \"classGrades\": [\"c1\"], \"students\": [], \"groups\": [], \"repliedBy\": [], \"createId\": \"u1\"}"));
        storeAccount("13800000001", "u1", "token-u1");
        // Makes the class-message request for current=2 fail, so the first load-more fails and
        // retryFailedLoadMore must fetch the last two rows.
        server.fail("class-message?current=2", true);
        RecyclerView notices = ((ClassNotifyFragment) hosted(openHosted(ClassNotifyFragment.class,
                new FragmentDataEntity().setFragmentTag("c1").setTitle("t-u1-c1").setPosition(2)))).getView().findViewById(R.id.rv_list);
        waitForRows(notices, 20);
        retryFailedLoadMore(notices, "class-message?current=2");
        waitForRows(notices, 22);

        // AllClassNotifyFragment pages through class-message/classMessage, so its failure is set
        // on that path.
        server.fail("class-message/classMessage?current=2", true);
        RecyclerView all = ((AllClassNotifyFragment) hosted(openHosted(AllClassNotifyFragment.class,
                new FragmentDataEntity().setFragmentTag("c1").setTitle("t-u1-c1").setPosition(2)))).getView().findViewById(R.id.rv_list);
        waitForRows(all, 20);
        retryFailedLoadMore(all, "class-message/classMessage?current=2");
        waitForRows(all, 22);

        // ClassCheckFragment reads class performances, so they get their own 22 rows; this screen
        // also takes the class name through setFragmentId.
        server.set("classPerformances", rows(22, "{\"id\": \"cp%d\", \"classId\": \"c1\", \"title\": \"考察 %d\", \"content\": \"好\", \"publishTime\": \"2026-12-05 08:00:00\","
                + " \"source\": \"王老师\", \"reply\": false, \"classGrades\": [\"c1\"], \"repliedBy\": []}"));
        server.fail("class-performance?current=2", true);
        RecyclerView checks = ((ClassCheckFragment) hosted(openHosted(ClassCheckFragment.class,
                new FragmentDataEntity().setFragmentTag("c1").setTitle("t-u1-c1").setFragmentId("一年级一班").setPosition(2)))).getView().findViewById(R.id.rv_list);
        waitForRows(checks, 20);
        retryFailedLoadMore(checks, "class-performance?current=2");
        waitForRows(checks, 22);
    }

    @Test
    public void aTeacherDeletesPublishesAndReadsTheStatistics() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        open(2);
        // Position 1, the first notice, shows a delete hint for this account in place of a
        // confirmation status.
        assertEquals("长按标题删除", text(list, 1, R.id.visits));
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action));
        assertTrue(hosted(startNext(screen)) instanceof AllClassNotifyFragment);

        tapItem(list, 2);
        NotifyWebviewFragment notice = hosted(startNext(screen));
        TextView action = notice.getView().findViewById(R.id.tv_action);
        // For this account the notice page's action is the statistics button, not a confirm.
        assertEquals("通知确认统计", action.getText().toString());
        action.performClick();
        EmptyFragmentActivity statisticsScreen = startNext(notice.getActivity());
        NotifyStatisticsFragment statistics = hosted(statisticsScreen);
        RecyclerView classes = statistics.getView().findViewById(R.id.rv_list);
        List<?> grades = waitForRows(classes, 1);
        assertEquals("一年级一班", ((TreeItemEntity) grades.get(0)).getName());

        // Long-pressing the title at position 1 asks to delete the first notice; confirming leaves
        // one row, with 家长会通知 now at data index 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<?> rows = waitForRows(list, 1);
        assertEquals("家长会通知", ((ClassNoticeEntity) rows.get(0)).getTitle());
    }

    @Test
    public void loadedStatisticsStayWhenTheirRowIsBoundAgain() {
        storeAccount("13800000002", "u2", "token-u2");
        // Account u2 replies to notice cn1 as f1 before the switch to u1, so the statistics later
        // show one entry under finished and one under not finished.
        App.getApiXiaoanbao1().classNoticeReply("cn1", "f1").toBlocking().first();
        storeAccount("13800000001", "u1", "token-u1");
        NotifyStatisticsFragment statistics = hosted(openHosted(NotifyStatisticsFragment.class, new FragmentDataEntity().setArgStr1("cn1").setPosition(0)));
        RecyclerView classes = statistics.getView().findViewById(R.id.rv_list);
        waitForRows(classes, 1);
        // Clicking the class name loads that class's two inner lists into the row.
        clickInRow(classes, 0, R.id.tv_classname);
        View row = classes.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView done = row.findViewById(R.id.rv_finish);
        waitUntil(() -> done.getAdapter().getItemCount() == 1 && ((RecyclerView) row.findViewById(R.id.rv_notfinish)).getAdapter().getItemCount() == 1);
        // Rebinding every row must keep the inner lists already loaded, so the finished list still
        // counts one afterwards.
        classes.getAdapter().notifyDataSetChanged();
        idleFor(100);
        assertEquals(1, done.getAdapter().getItemCount());
    }

    @Test
    public void aSchoolNoticesStatisticsSplitTheTeachersByConfirmation() {
        storeAccount("13800000003", "u3", "token-u3");
        // This confirmation of notice n1 is what puts the one teacher in the confirmed list and
        // leaves the other list empty.
        App.getApiXiaoanbao1().schoolconfiminsidenotice("u1", "n1").toBlocking().first();
        EmptyFragmentActivity statisticsScreen = openHosted(NotifyStatisticsFragment2.class, new FragmentDataEntity().setArgStr1("n1").setPosition(1));
        NotifyStatisticsFragment2 statistics = hosted(statisticsScreen);
        List<?> confirmed = waitForRows(statistics.getView().findViewById(R.id.rv_finish), 1);
        assertEquals("王老师", ((NoticeStatisticEntity) confirmed.get(0)).getTeacherName());
        assertEquals(0, ((RecyclerView) statistics.getView().findViewById(R.id.rv_notfinish)).getAdapter().getItemCount());
    }
}

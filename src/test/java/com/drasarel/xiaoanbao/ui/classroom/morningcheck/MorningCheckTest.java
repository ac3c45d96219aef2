/*
 * Drives the class morning-check screen under Robolectric as a signed-in teacher against the test
 * server. It checks three things: rows loaded for one tab or day stay with that tab, a failed or
 * empty day clears the list, and marking an exception through the info form and submitting stores
 * check modes, symptom and cause. The helpers open the activity for class c1, read a row's state
 * label, read the day of a list's first row, and pick the first entry of a form field's pop-up
 * list. Rows arrive asynchronously, so every test waits for them before clicking.
 */
package com.drasarel.xiaoanbao.ui.classroom.morningcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.util.DateUtil;

import com.flyco.tablayout.SegmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MorningCheckTest extends AppTestSupport {

    /**
     * Waits until the view holder at the given adapter position is bound, then reads its tv_state
     * label; without the wait findViewHolderForAdapterPosition can still return null while rows
     * are loading.
     */
    private static String state(RecyclerView list, int row) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_state)).getText().toString();
    }

    /** The day of the list's rows, or "" while it has none. */
    private static String day(RecyclerView list) {
        // Casts to the quick adapter to reach its backing data; only the first row's date is read,
        // so the result reports the day of whatever row is first.
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        return rows.isEmpty() ? "" : ((MorningCheckBean) rows.get(0)).getDate();
    }

    /**
     * Opens the choice dialog behind a form field and taps its first entry. The wait needs the
     * latest dialog to be showing and its RecyclerView to hold at least one item, so a dialog
     * still loading choices is never tapped. The 100 ms idle lets the pick reach the form before
     * the next field opens.
     */
    private static void pick(View form, int field) {
        form.findViewById(field).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class) != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() > 0);
        tapItem(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class), 0);
        idleFor(100);
    }

    /** The teacher's morning check of class c1, for today. */
    private static MorningCheckActivity open() {
        // The account is stored before the activity is built, so the screen's first requests
        // already run as this account.
        storeAccount("13800000001", "u1", "token-u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorningCheckActivity.class)
                .putExtra("classId", "c1").putExtra("type", 2).putExtra("className", "一年级一班");
        // setup() takes the activity through create, start and resume, so its first load of rows
        // has been requested when this returns.
        return Robolectric.buildActivity(MorningCheckActivity.class, intent).setup().get();
    }

    /**
     * Same cast as day, returning the whole data list for size and category checks.
     */
    private static List<?> rows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void rowsAskedForByOneTabStayWithIt() {
        MorningCheckActivity check = open();
        RecyclerView morning = check.findViewById(R.id.rv_morning);
        // Today's two morning rows must be in before stepping back a day; otherwise the later wait
        // could match the first load instead of the new day's rows.
        waitForRows(morning, 2);
        // Noon is picked before the new day's morning rows have come.
        check.findViewById(R.id.iv_pre).performClick();
        ((SegmentTabLayout) check.findViewById(R.id.tl_class)).getChildAt(1).performClick();
        // Passes only once the morning list holds yesterday's rows; category 1 on its first row
        // then shows that rows arriving after the tab switch still went to the morning list.
        waitUntil(() -> (DateUtil.getPreDateStr(DateUtil.getCurDateStr()) + " 00:00:00").equals(day(morning)));
        assertEquals(1, ((MorningCheckBean) rows(morning).get(0)).getCategory());
    }

    @Test
    public void aDayThatBringsNoRowsShowsNoneOfTheDayBefore() {
        MorningCheckActivity check = open();
        RecyclerView morning = check.findViewById(R.id.rv_morning);
        waitForRows(morning, 2);
        // Path the server matches for yesterday's rows; the date carries the same " 00:00:00"
        // suffix the screen sends.
        String yesterday = "inspection/class-grade?date=" + DateUtil.getPreDateStr(DateUtil.getCurDateStr()) + " 00:00:00";
        // With yesterday's request failing, stepping back must leave the list empty rather than
        // keep today's two rows.
        server.fail(yesterday, true);
        check.findViewById(R.id.iv_pre).performClick();
        waitForToast("请稍后重试");
        assertEquals(0, rows(morning).size());
        // Returning to today refills the list, so the empty assertion in the 404 case proves the
        // rows were cleared again.
        check.findViewById(R.id.iv_next).performClick();
        waitForRows(morning, 2);
        // A 404 for yesterday brings the no-data toast and must empty the list too.
        server.refuse(yesterday, 404);
        check.findViewById(R.id.iv_pre).performClick();
        waitForToast("没有数据");
        assertEquals(0, rows(morning).size());
    }

    @Test
    public void aTeacherMarksAnExceptionAndSubmitsTheMorningCheck() throws Exception {
        MorningCheckActivity check = open();
        RecyclerView morning = check.findViewById(R.id.rv_morning);
        waitForRows(morning, 2);
        assertEquals("正常", state(morning, 1));
        // Clicking row 1's state label opens the info form, hosted as a fragment in the next
        // started activity.
        morning.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state).performClick();
        EmptyFragmentActivity infoScreen = startNext(check);
        View form = hosted(infoScreen).getView();
        // Each pick takes the first entry. The saved symptom and cause asserted below come from
        // these picks plus the typed extra text.
        pick(form, R.id.tv_ltime);
        pick(form, R.id.tv_lreason);
        pick(form, R.id.tv_lsymptom);
        pick(form, R.id.tv_lwhy);
        ((EditText) form.findViewById(R.id.tv_lremark)).setText("38.5度");
        ((EditText) form.findViewById(R.id.tv_lwhymore)).setText("花粉过敏");
        form.findViewById(R.id.btn_hw_submit).performClick();
        // The row switches to the exception state once the form's submit has reached the list.
        waitUntil(() -> "异常".equals(state(morning, 1)));
        // Reviewed and saved unchanged, the cause keeps its remark once.
        morning.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state).performClick();
        // Reopening and saving without edits must not append the extra text a second time, or the
        // cause assertion below would fail.
        hosted(startNext(check)).getView().findViewById(R.id.btn_hw_submit).performClick();

        // Submit first asks for confirmation; only its positive button sends the day's checks.
        check.findViewById(R.id.btn_morning_submit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提交成功，可在电脑上修改");
        // Reads the saved checks back through the app's own API client for today's date, in the
        // same format the screen uses.
        List<MorningCheckBean> saved = App.getApiXiaoanbao1()
                .classMorningCHeck("c1", DateUtil.getCurDateStr() + " 00:00:00", 1).toBlocking().first().getData();
        // Row 0 was left untouched and is stored with mode 1; row 1 is stored with mode 2 after
        // being marked.
        assertEquals(Integer.valueOf(1), saved.get(0).getCheckMode());
        assertEquals(Integer.valueOf(2), saved.get(1).getCheckMode());
        assertEquals("发热", saved.get(1).getSymptomText());
        // The cause is the picked cause, a hyphen, then the typed extra text: "感冒" + "-" + "花粉过敏".
        // It appears once even though the form was saved twice.
        assertEquals("感冒-花粉过敏", saved.get(1).getPathogenyText());

        // A day back, the noon tab shows that day too.
        SegmentTabLayout tabs = check.findViewById(R.id.tl_class);
        RecyclerView noon = check.findViewById(R.id.rv_evening);
        String yesterday = DateUtil.getPreDateStr(DateUtil.getCurDateStr()) + " 00:00:00";
        tabs.getChildAt(1).performClick();
        // Noon is first confirmed to show today, so the later wait proves it followed the date
        // change rather than keeping its old day.
        waitUntil(() -> (DateUtil.getCurDateStr() + " 00:00:00").equals(day(noon)));
        tabs.getChildAt(0).performClick();
        // The day is changed from the morning tab; the noon list must show the same day once it is
        // selected.
        check.findViewById(R.id.iv_pre).performClick();
        waitUntil(() -> yesterday.equals(day(morning)));
        tabs.getChildAt(1).performClick();
        waitUntil(() -> yesterday.equals(day(noon)));
    }
}

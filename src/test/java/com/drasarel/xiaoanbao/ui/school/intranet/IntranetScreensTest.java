/*
 * Robolectric tests for the school intranet's management screens, each hosted alone in
 * EmptyFragmentActivity as user u1. They add and rename classes under a school and then open a
 * class's members. They add a teacher with one subject and a student by name alone. They check
 * that a save still completes, with no failure toast, when its form is removed right after
 * submitting. They follow the morning-check overview to its summary dialog and its per-class
 * detail. They read the meal-fee table, including its shared sideways scrolling and the month
 * switch. Text input goes through answerDialog, which fills and sends the HomeworkContentDialog a
 * screen shows under the BottomDialog tag.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassFileEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkContentDialog;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.flyco.tablayout.SegmentTabLayout;

import io.github.ralvinia.libwidget.FlowCheckBoxLayout;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.vhtableview.VHTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntranetScreensTest extends AppTestSupport {

    /**
     * Looks the list up through the hosted fragment on every call, so it returns that fragment's
     * current rv_list.
     */
    private static RecyclerView list(EmptyFragmentActivity screen) {
        return hosted(screen).getView().findViewById(R.id.rv_list);
    }

    /** Types into the open HomeworkContentDialog of that screen and sends. */
    private static void answerDialog(EmptyFragmentActivity screen, String text) {
        // A short idle lets the dialog reach the fragment manager before it is looked up by tag.
        idleFor(100);
        HomeworkContentDialog dialog = (HomeworkContentDialog) screen.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText(text);
        tap(dialog.getView().findViewById(R.id.tv_send));
    }

    @Test
    public void schoolsClassesAreAddedRenamedAndOpened() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity schools = openHosted(SchoolIntranetGaTFragment.class, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学"));
        // Three schools are listed. Data index 2 is 第三中学, and the click below uses adapter
        // position 3, one past the data index, to open it.
        List<?> rows = waitForRows(list(schools), 3);
        assertEquals("第三中学", ((ClassFileEntity) rows.get(2)).getName());
        waitUntil(() -> list(schools).findViewHolderForAdapterPosition(3) != null);
        list(schools).findViewHolderForAdapterPosition(3).itemView.performClick();
        EmptyFragmentActivity classes = startNext(schools);
        RecyclerView classList = list(classes);
        waitUntil(() -> classList.getAdapter() != null);
        // The tv_right action opens the input dialog for a new class name, once for each class
        // added.
        tap(hosted(classes).getView().findViewById(R.id.tv_right));
        answerDialog(classes, "初一二班");
        waitForRows(classList, 1);
        tap(hosted(classes).getView().findViewById(R.id.tv_right));
        answerDialog(classes, "初二三班");
        List<?> added = waitForRows(classList, 2);
        // The first class added stays at data index 0 after the second is added.
        assertEquals("初一二班", ((ManageClassEntity) added.get(0)).name);
        // The rename box holds the class's own name, not the text typed last.
        clickInRow(classList, 0, R.id.tv_attention);
        // The rename opens the same dialog type under the same tag, so the test idles before
        // reading it.
        idleFor(100);
        HomeworkContentDialog rename = (HomeworkContentDialog) classes.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        assertEquals("初一二班", ((EditText) rename.getView().findViewById(R.id.edit_text)).getText().toString());
        answerDialog(classes, "初一三班");
        // The check reads the adapter's data rather than the row view, so it sees the new name as
        // soon as the list data changes.
        waitUntil(() -> "初一三班".equals(((ManageClassEntity) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) classList.getAdapter()).getData().get(0)).name));
        clickInRow(classList, 0, R.id.swip_dragview);
        // Tapping the row's drag view must start ManageClassMemberActivity for that class.
        assertTrue(startNext(classes) instanceof ManageClassMemberActivity);
    }

    @Test
    public void aTeacherIsAddedWithHisSubjects() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(AddTeacherFragment.class, new FragmentDataEntity().setArgStr1("c2").setArgStr2("s1"));
        View form = hosted(screen).getView();
        FlowCheckBoxLayout subjects = form.findViewById(R.id.fl_checkbox);
        // Three subject checkboxes must arrive before the form is used, because the test ticks the
        // third one.
        waitUntil(() -> subjects.getChildCount() == 3);
        form.findViewById(R.id.btn_hw_submit).performClick();
        // The empty form is first rejected for its phone number. With phone and name filled but no
        // subject ticked, it is rejected as incomplete.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000011");
        ((EditText) form.findViewById(R.id.et_name)).setText("孙老师");
        form.findViewById(R.id.btn_hw_submit).performClick();
        assertEquals("填写不完整", ShadowToast.getTextOfLatestToast());
        // Ticking the third subject, saved as 英语, completes the form, and the new teacher must be
        // second in class c2's list.
        subjects.getChildAt(2).performClick();
        form.findViewById(R.id.btn_hw_submit).performClick();
        waitUntil(() -> App.getApiXiaoanbao1().classTeachers("c2").toBlocking().first().getData().size() == 2);
        TeacherEntity added = App.getApiXiaoanbao1().classTeachers("c2").toBlocking().first().getData().get(1);
        assertEquals("孙老师", added.getName());
        assertEquals("英语", added.getSubject());
    }

    @Test
    public void aStudentIsAddedOnlyWithAName() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(AddStudentFragment.class, new FragmentDataEntity().setArgStr1("c2").setApi("一年级二班"));
        View form = hosted(screen).getView();
        form.findViewById(R.id.btn_hw_submit).performClick();
        assertEquals("填写不完整", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵小亮");
        // One tap on the gender label must leave it reading 女【点击切换】.
        form.findViewById(R.id.tv_lwhy).performClick();
        assertEquals("女【点击切换】", ((TextView) form.findViewById(R.id.tv_lwhy)).getText().toString());
        form.findViewById(R.id.btn_hw_submit).performClick();
        // Class c2 must reach two parent entries for this phone, which shows the student was
        // saved.
        waitUntil(() -> App.getApiXiaoanbao1().classPatriarchs("13800000001", "c2").toBlocking().first().getData().size() == 2);
    }

    @Test
    public void aSaveAnsweredAfterTheFormIsLeftIsDropped() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(AddStudentFragment.class, new FragmentDataEntity().setArgStr1("c2").setApi("一年级二班"));
        View form = hosted(screen).getView();
        ((EditText) form.findViewById(R.id.et_name)).setText("赵小亮");
        form.findViewById(R.id.btn_hw_submit).performClick();
        // The form is removed right after the submit click, so the save's reply arrives after the
        // fragment is gone.
        screen.getSupportFragmentManager().beginTransaction().remove(hosted(screen)).commitNow();
        // Saved, and not told otherwise.
        waitUntil(() -> App.getApiXiaoanbao1().classPatriarchs("13800000001", "c2").toBlocking().first().getData().size() == 2);
        settle();
        // After settling, the save must still be stored and no 操作失败 toast may appear for the
        // removed form.
        assertNotEquals("操作失败", ShadowToast.getTextOfLatestToast());

        // The same check is repeated for the teacher form, filled as in the teacher test above.
        EmptyFragmentActivity teacherScreen = openHosted(AddTeacherFragment.class, new FragmentDataEntity().setArgStr1("c2").setArgStr2("s1"));
        View teacherForm = hosted(teacherScreen).getView();
        FlowCheckBoxLayout subjects = teacherForm.findViewById(R.id.fl_checkbox);
        waitUntil(() -> subjects.getChildCount() == 3);
        ((EditText) teacherForm.findViewById(R.id.et_phone)).setText("13900000011");
        ((EditText) teacherForm.findViewById(R.id.et_name)).setText("孙老师");
        subjects.getChildAt(2).performClick();
        teacherForm.findViewById(R.id.btn_hw_submit).performClick();
        teacherScreen.getSupportFragmentManager().beginTransaction().remove(hosted(teacherScreen)).commitNow();
        waitUntil(() -> App.getApiXiaoanbao1().classTeachers("c2").toBlocking().first().getData().size() == 2);
        settle();
        assertNotEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMorningCheckOverviewOpensAClassListAndTheSummaryStaysReachable() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(MorningCheckSchoolIntranetFragment.class, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学"));
        View page = hosted(screen).getView();
        RecyclerView schools = page.findViewById(R.id.rv_morning);
        RecyclerView summaries = page.findViewById(R.id.rv_evening);
        waitForRows(schools, 3);
        SegmentTabLayout tabs = page.findViewById(R.id.tl_class);
        // The summary tab is clicked twice, and the summary list must still be visible afterwards.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        waitForRows(summaries, 3);
        idleFor(500);
        assertEquals(View.VISIBLE, summaries.getVisibility());
        waitUntil(() -> summaries.findViewHolderForAdapterPosition(0) != null);
        summaries.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("BottomDialog") != null);
        HomeworkContentDialog dialog = (HomeworkContentDialog) screen.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        // Tapping a summary row opens the dialog already filled with that summary's text.
        assertEquals("全校晨检正常。", ((EditText) dialog.getView().findViewById(R.id.edit_text)).getText().toString());

        tabs.getChildAt(0).performClick();
        // Going back to tab 0 and tapping the first school row must open the per-class detail,
        // which has two class rows.
        waitUntil(() -> schools.findViewHolderForAdapterPosition(0) != null);
        schools.findViewHolderForAdapterPosition(0).itemView.performClick();
        MorningCheckClassDetailFragment classes = hosted(startNext(screen));
        RecyclerView states = classes.getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(states, 2);
        assertEquals(-1, ((ClassMorningCheckEntity) rows.get(0)).getMorningInspection());
    }

    @Test
    public void theMealFeesShowAsATableMonthByMonth() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(TuitionFeeTableFragment.class, new FragmentDataEntity().setFragmentTag("c1").setTitle("一年级一班"));
        VHTableView table = hosted(screen).getView().findViewById(R.id.vht_table);
        // The table's ListView may not exist at first, and rowsOf then gives -1, so the wait
        // covers both its creation and two data rows.
        waitUntil(() -> find(table, ListView.class) != null && rowsOf(table) == 2);
        ListView rows = find(table, ListView.class);
        waitUntil(() -> rows.getChildCount() >= 2);
        TextView name = find(rows.getChildAt(0), TextView.class);
        assertEquals("李小明", name.getText().toString());
        assertReachable(name);
        // The rows' cells and the column titles scroll sideways as one.
        find(rows.getChildAt(0), HorizontalScrollView.class).scrollTo(100, 0);
        // Scrolling one row's cells by 100 must move the column titles and the other row by the
        // same 100.
        assertEquals(100, find(table.getChildAt(0), HorizontalScrollView.class).getScrollX());
        assertEquals(100, find(rows.getChildAt(1), HorizontalScrollView.class).getScrollX());
        hosted(screen).getView().findViewById(R.id.iv_pre).performClick();
        // iv_pre goes to the previous month, which must hold one row.
        waitUntil(() -> rowsOf(table) == 1);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added.
     * Counting through the wrapped adapter therefore excludes those rows, and the result is -1
     * while no ListView exists.
     */
    private static int rowsOf(VHTableView table) {
        ListView rows = find(table, ListView.class);
        return rows == null ? -1 : ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }
}

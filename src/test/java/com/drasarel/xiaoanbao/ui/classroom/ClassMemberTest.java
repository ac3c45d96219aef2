/*
 * Tests the class member screen, whose segment tabs hold a teacher list as fragment 0 and a
 * student list as fragment 1. open builds ClassMemberActivity for class c1 of school s1 with the
 * given type, and every test here passes 2 after storing account u1. Rows are read through
 * waitForRows and clicked through clickInRow. The tests cover opening and deleting a teacher,
 * expanding a student into its parents and removing one, and keeping the students shown when a
 * reload is refused.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.flyco.tablayout.SegmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassMemberTest extends AppTestSupport {

    /**
     * The extras name the class, the school and the class id, so the screen loads the members of
     * c1.
     */
    private ClassMemberActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassMemberActivity.class)
                .putExtra("classname", "一年级一班").putExtra("schoolid", "s1").putExtra("classId", "c1").putExtra("type", type);
        return Robolectric.buildActivity(ClassMemberActivity.class, intent).setup().get();
    }

    private static RecyclerView list(android.support.v4.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void teachersAreListedOpenedAndDeleted() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        ClassMemberActivity members = open(2);
        // The teacher list shows first, as fragment 0 of the screen's fragment manager.
        RecyclerView teachers = list(members.getSupportFragmentManager().getFragments().get(0));
        List<?> rows = waitForRows(teachers, 2);
        assertEquals("赵老师", ((TeacherEntity) rows.get(1)).getName());
        // Clicking swip_dragview in row 1 opens that teacher's detail; tv_attention in the same
        // row later deletes the teacher, which leaves one row.
        clickInRow(teachers, 1, R.id.swip_dragview);
        TeacherDetialFragment detail = hosted(startNext(members));
        TextView phone = detail.getView().findViewById(R.id.tv_phone);
        // The phone field fills only after the detail loads, so it is awaited before the asserts.
        waitUntil(() -> phone.getText().length() > 0);
        assertEquals("13800000003", phone.getText().toString());
        assertEquals("数学", ((TextView) detail.getView().findViewById(R.id.tv_subject)).getText().toString());
        clickInRow(teachers, 1, R.id.tv_attention);
        waitForRows(teachers, 1);
    }

    @Test
    public void aRefusedReloadKeepsTheStudentsLastShown() {
        storeAccount("13800000001", "u1", "token-u1");
        ClassMemberActivity members = open(2);
        ((SegmentTabLayout) members.findViewById(R.id.tl_class)).getChildAt(1).performClick();
        waitForRows(list(members.getSupportFragmentManager().getFragments().get(1)), 2);
        // From here the patriarchs endpoint answers 401, so the second screen's student reload is
        // refused.
        server.refuse("class-grade/patriarchs", 401);
        ClassMemberActivity again = open(2);
        ((SegmentTabLayout) again.findViewById(R.id.tl_class)).getChildAt(1).performClick();
        RecyclerView students = list(again.getSupportFragmentManager().getFragments().get(1));
        waitForRows(students, 2);
        // The refusal has come by then.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // The two rows awaited above can show before the refused reload answers; settle lets that
        // answer be handled, and the list must still hold both students.
        settle();
        assertEquals(2, ((BaseQuickAdapter<?, ?>) students.getAdapter()).getData().size());
    }

    @Test
    public void studentsExpandToTheirParentsAndAParentIsRemoved() {
        storeAccount("13800000001", "u1", "token-u1");
        ClassMemberActivity members = open(2);
        ((SegmentTabLayout) members.findViewById(R.id.tl_class)).getChildAt(1).performClick();
        assertEquals("添加学生", ((TextView) members.findViewById(R.id.tv_right)).getText().toString());
        assertReachable(members.findViewById(R.id.tv_right));
        // The add-student button must start at or right of the title's right edge, so the two
        // never overlap.
        assertTrue(members.findViewById(R.id.tv_right).getLeft() >= members.findViewById(R.id.tv_title).getRight());
        RecyclerView students = list(members.getSupportFragmentManager().getFragments().get(1));
        waitForRows(students, 2);
        // Clicking the first student expands it and inserts its parent below it, so the list grows
        // from two rows to three and row 1 is that parent.
        clickInRow(students, 0, R.id.swip_dragview);
        List<?> rows = waitForRows(students, 3);
        assertEquals("李家长", ((PatriarchsEntity) rows.get(1)).getName());
        clickInRow(students, 1, R.id.iv_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除【李家长】？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the parent row, so the count returns to two and the first student's
        // parent list is empty.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) students.getAdapter()).getData().size() == 2
                && ((StudentEntity) ((BaseQuickAdapter<?, ?>) students.getAdapter()).getData().get(0)).getPatriarchs().isEmpty());
    }
}

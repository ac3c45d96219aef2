/*
 * Tests the class search flow for account u3: searching a teacher's mobile number lists that
 * teacher's classes, a class leads to a student search, and a student leads to a detail screen
 * where the child is followed through a bottom-sheet choice. The follow is then checked straight
 * against the API with blocking calls, not through the screens. A second test searches a number
 * that has no classes and expects a toast.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClassSearchTest extends AppTestSupport {

    /**
     * Types the text and clicks search but does not wait; callers wait on the returned list with
     * waitForRows.
     */
    private static RecyclerView search(ClassSearchFragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.et_search)).setText(text);
        fragment.getView().findViewById(R.id.btn_search).performClick();
        return fragment.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void aParentFindsAChildThroughTheTeacherAndFollowsIt() throws Exception {
        storeAccount("13800000003", "u3", "token-u3");
        EmptyFragmentActivity teacherSearch = openHosted(ClassSearchFragment.class, new FragmentDataEntity().setPosition(0));
        RecyclerView classes = search(hosted(teacherSearch), "13800000001");
        // u1's number yields two classes; the first is tapped to open the student search inside
        // it.
        waitForRows(classes, 2);
        tapItem(classes, 0);
        EmptyFragmentActivity studentSearch = startNext(teacherSearch);
        RecyclerView students = search(hosted(studentSearch), "张");
        waitForRows(students, 1);
        tapItem(students, 0);
        EmptyFragmentActivity detailScreen = startNext(studentSearch);
        StudentDetialFragment detail = hosted(detailScreen);
        RecyclerView family = detail.getView().findViewById(R.id.rv_list);
        waitForRows(family, 1);
        // Row 1 is scrolled into view so it has a bound view holder before its tv_action is
        // clicked.
        family.scrollToPosition(1);
        clickInRow(family, 1, R.id.tv_action);
        // The bottom sheet needs a moment to show before the RecyclerView in its window can be
        // found.
        idleFor(100);
        tapItem(find(detail.dialog.getBottomSheetDialog().getWindow().getDecorView(), RecyclerView.class), 0);
        waitUntil(() -> "已关注".contentEquals(detail.tv_attention.getText()));
        List<ClassEntity> followed = App.getApiXiaoanbao1().classAttention("13800000003").toBlocking().first().getData();
        assertTrue(followed.stream().anyMatch(c -> c.getType() == 1 && "张小红".equals(c.getStudentName())));
        // The class's members show the relation in words.
        StudentEntity child = App.getApiXiaoanbao1().classPatriarchs("13800000003", "c1").toBlocking().first().getData()
                .stream().filter(student -> "张小红".equals(student.getName())).findFirst().get();
        assertEquals("爸爸", child.getPatriarchs().get(0).getAppellation());
    }

    @Test
    public void aTeacherWithNoClassesIsReported() {
        storeAccount("13800000003", "u3", "token-u3");
        EmptyFragmentActivity teacherSearch = openHosted(ClassSearchFragment.class, new FragmentDataEntity().setPosition(0));
        // u2's number has no classes to teach, so the search ends in this toast rather than a
        // list.
        search(hosted(teacherSearch), "13800000002");
        waitForToast("没有您查询的教师");
    }
}

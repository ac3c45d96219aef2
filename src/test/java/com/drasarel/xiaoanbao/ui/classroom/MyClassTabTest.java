/*
 * Tests the class tab of MainActivity for a teacher and a parent account: the title line names the
 * role and class, the grid differs by role, and clicking the title opens a class list that
 * switches or unfollows a class. open must run first in each test, since it sets main and tab,
 * which every other helper reads.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyClassTabTest extends AppTestSupport {

    private MainActivity main;
    private MyClassTabFragment tab;

    private TextView title() {
        return tab.getView().findViewById(R.id.tv_left);
    }

    private RecyclerView grid() {
        return tab.getView().findViewById(R.id.rv_grid);
    }

    private void open(String mobile, String id) {
        storeAccount(mobile, id, "token-" + id);
        // After MainActivity opens, the tab at index 2 is clicked to show the class tab;
        // getMsgView(2) in the parent test reads the badge of that same tab.
        main = openMain();
        ((CommonTabLayout) main.findViewById(R.id.tl_bottom)).getChildAt(2).performClick();
        tab = (MyClassTabFragment) main.getSupportFragmentManager().findFragmentByTag("MyClassTabFragment");
        // The title starts with 我是 only once the account's classes have loaded, so tests can read
        // it straight after open.
        waitUntil(() -> title().getText().toString().startsWith("我是"));
    }

    private RecyclerView popup(int count) {
        settle();
        title().performClick();
        FrameLayout content = tab.getView().findViewById(R.id.fl_content);
        // The popup is added as the last child of fl_content, so the list is searched there; count
        // is the number of classes expected.
        RecyclerView classes = find(content.getChildAt(content.getChildCount() - 1), RecyclerView.class);
        waitForRows(classes, count);
        return classes;
    }

    @Test
    public void aTeacherGetsTheTeachersGridAndSwitchesClass() {
        open("13800000001", "u1");
        assertEquals("我是老师：一年级一班", title().getText().toString());
        List<?> cells = waitForRows(grid(), 9);
        assertEquals("发布学业", ((TabEntity) cells.get(2)).title);
        clickInRow(popup(2), 1, R.id.swip_dragview);
        waitUntil(() -> "我是老师：一年级二班".contentEquals(title().getText()));
    }

    @Test
    public void aParentGetsTheParentsGridWithUnreadBadgesSummedOnTheTab() {
        open("13800000002", "u2");
        assertEquals("我是家长：一年级一班 - 李小明", title().getText().toString());
        List<?> cells = waitForRows(grid(), 7);
        assertEquals("今日学业", ((TabEntity) cells.get(2)).title);
        // Unread counts arrive after the grid, so cell 1 is awaited; the badge of 2 on the bottom
        // tab is the sum of cells 1 and 6, one each.
        waitUntil(() -> ((TabEntity) cells.get(1)).getUnReadCount() == 1);
        assertEquals(1, ((TabEntity) cells.get(6)).getUnReadCount());
        TextView badge = ((CommonTabLayout) main.findViewById(R.id.tl_bottom)).getMsgView(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aClassListRefreshThatFailsStops() {
        open("13800000001", "u1");
        // With the followed-class request failing, the refresh run through tab::onRefresh must
        // still come to an end.
        server.fail("class-grade/attention", true);
        pullToRefresh(tab.getView(), tab::onRefresh);
    }

    @Test
    public void aParentUnfollowsTheirChild() {
        open("13800000002", "u2");
        RecyclerView classes = popup(1);
        clickInRow(classes, 0, R.id.tv_cancel_school);
        // The row leaves the adapter at once, with no wait, while the title changes only later.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) classes.getAdapter()).getData().size());
        waitUntil(() -> "请搜索学生进行关注".contentEquals(title().getText()));
    }
}

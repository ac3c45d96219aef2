/*
 * Checks the home tab of MainActivity for account u3 under Robolectric. describe turns the
 * FirstTabAdapter rows into strings: section headers get a "# " prefix, feed items are shown by
 * title, and class rows get a "class " prefix, so one list comparison checks both order and
 * content. The first test then toggles an extra class row with the action in row 3, opens a feed
 * row as a web page and taps a class row to switch the bottom tab. The second makes the
 * followed-school request fail and checks that a pull to refresh reports it.
 */
package com.drasarel.xiaoanbao.ui.tabone;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstTabTest extends AppTestSupport {

    /**
     * Any row that is neither a TabEntity nor a FeedItemEntity is cast to ClassEntity, so a row of
     * another type would throw ClassCastException here.
     */
    private static List<String> describe(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof TabEntity) {
                out.add("# " + ((TabEntity) row).getTabTitle());
            } else if (row instanceof FeedItemEntity) {
                out.add(((FeedItemEntity) row).getTitle());
            } else {
                out.add("class " + ((ClassEntity) row).getClassName());
            }
        }
        return out;
    }

    @Test
    public void theFeedShowsSchoolNewsClassesAndStudyAndItsRowsLeadOn() throws Exception {
        storeAccount("13800000003", "u3", "token-u3");
        MainActivity main = openMain();
        CommonTabLayout tabs = main.findViewById(R.id.tl_bottom);
        FirstTabFragment home = (FirstTabFragment) main.getSupportFragmentManager().findFragmentByTag("FirstTabFragment");
        RecyclerView list = home.getView().findViewById(R.id.rv_list);
        waitForRows(list, 10);
        // After the first bottom tab is tapped, the rows are polled until they equal these ten in
        // order, rather than asserted once.
        tabs.getChildAt(0).performClick();
        List<String> expected = java.util.Arrays.asList("# 第二中学", "冬季安全提示", "寒假安排", "# 我的班级", "class 一年级一班",
                "# 教育资讯", "教育资讯 1", "教育资讯 2", "教育资讯 3", "教育资讯 4");
        waitUntil(() -> expected.equals(describe(((FirstTabAdapter) list.getAdapter()).getData())));

        // The action of row 3, the class header, inserts a second class after the one at index 4,
        // so index 5 holds it; the second tap removes it and the count is back to ten.
        clickInRow(list, 3, R.id.tv_action);
        assertEquals("class 初一一班", describe(((FirstTabAdapter) list.getAdapter()).getData()).get(5));
        clickInRow(list, 3, R.id.tv_action);
        assertEquals(10, ((FirstTabAdapter) list.getAdapter()).getData().size());

        // Row 1, a feed item, opens a WebviewFragment on the server's page for that item.
        tapItem(list, 1);
        WebviewFragment page = hosted(startNext(main));
        assertEquals(server.url() + "pages/home-1.html", shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        // Row 4, the class row, switches the bottom tabs to index 2.
        tapItem(list, 4);
        assertEquals(2, tabs.getCurrentTab());
    }

    @Test
    public void aRefreshThatFailsStopsAndIsTold() {
        storeAccount("13800000003", "u3", "token-u3");
        MainActivity main = openMain();
        FirstTabFragment home = (FirstTabFragment) main.getSupportFragmentManager().findFragmentByTag("FirstTabFragment");
        waitForRows(home.getView().findViewById(R.id.rv_list), 10);
        server.fail("school/getfollowschool", true);
        // The refresh is driven through onRefresh directly, after the follow-school endpoint has
        // been made to fail.
        pullToRefresh(home.getView(), home::onRefresh);
        waitForToast("请稍后重试");
    }
}

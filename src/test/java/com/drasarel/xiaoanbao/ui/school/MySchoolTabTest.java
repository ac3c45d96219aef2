/*
 * Robolectric tests for MySchoolTabFragment inside MainActivity, run as user u2. That user follows
 * 实验小学, the default school shown first, and 第二中学. The helpers find the tab's title, its ViewPager
 * of school pages, a given page's feed list, and the popup of followed schools that opens from the
 * title. The tests combine them to cover several cases: paging the news feed, and opening feed
 * items and banner slides in a web view. They also cover switching the current school, the guards
 * on unfollowing, the fallback when no follow is marked default, and making another school the
 * default.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;

import io.github.ralvinia.libwidget.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySchoolTabTest extends AppTestSupport {

    /**
     * Set by open(), or directly by a test, and read by every helper, so one of those must run
     * first.
     */
    private MainActivity main;
    private MySchoolTabFragment tab;

    private void open() {
        storeAccount("13800000002", "u2", "token-u2");
        main = openMain();
        tab = (MySchoolTabFragment) main.getSupportFragmentManager().findFragmentByTag("MySchoolTabFragment");
        // The tab counts as ready once the title shows the default school and the pager has an
        // adapter; the page helpers assume both.
        waitUntil(() -> "实验小学".contentEquals(title().getText()) && pager().getAdapter() != null);
    }

    private TextView title() {
        return tab.getView().findViewById(R.id.tv_left);
    }

    private ViewPager pager() {
        return tab.getView().findViewById(R.id.vp_learning);
    }

    private RecyclerView page(int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the page
        // is found by that tag once it has been created.
        waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_learning + ":" + position) != null);
        SchoolPageFragment page = (SchoolPageFragment) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_learning + ":" + position);
        return page.getView().findViewById(R.id.rv_list);
    }

    /** Opens the popup of followed schools and gives its list once it shows count schools. */
    private RecyclerView popup(int count) {
        settle();
        title().performClick();
        FrameLayout content = tab.getView().findViewById(R.id.fl_content);
        // The popup is the last child added to fl_content, so its list is searched under that
        // child only.
        RecyclerView schools = find(content.getChildAt(content.getChildCount() - 1), RecyclerView.class);
        waitForRows(schools, count);
        return schools;
    }

    @Test
    public void theCurrentSchoolsPagesShowItsBannerAndPagedFeed() throws Exception {
        open();
        // The default school has two pages, and the second is titled 通知公告.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("通知公告", pager().getAdapter().getPageTitle(1));
        RecyclerView news = page(0);
        waitForRows(news, 10);
        // Scrolling to the last row loads the next feed page. The feed grows from 10 rows to 12,
        // and data index 11 is 学校新闻 12.
        news.scrollToPosition(news.getAdapter().getItemCount() - 1);
        List<?> rows = waitForRows(news, 12);
        assertEquals("学校新闻 12", ((FeedItemEntity) rows.get(11)).getTitle());

        news.scrollToPosition(0);
        // Adapter position 1 opens news-1 while data index 11 holds item 12, so positions run one
        // ahead of the data, with the banner in the row before.
        tapItem(news, 1);
        WebviewFragment opened = hosted(startNext(main));
        assertEquals(server.url() + "pages/news-1.html", shadowOf((WebView) opened.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        Banner banner = find(news, Banner.class);
        ViewPager images = find(banner, ViewPager.class);
        // The banner pager must hold two slides. After moving to slide 1, its last child is
        // clicked and must open the second slide's page.
        waitUntil(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
        images.setCurrentItem(1);
        idleFor(100);
        images.getChildAt(images.getChildCount() - 1).performClick();
        WebviewFragment slide = hosted(startNext(main));
        assertEquals(server.url() + "pages/banner-s1-2.html", shadowOf((WebView) slide.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void switchingSchoolShowsThatSchoolsMenusAndFeedFromItsFirstPage() {
        open();
        RecyclerView news = page(0);
        waitForRows(news, 10);
        news.scrollToPosition(news.getAdapter().getItemCount() - 1);
        waitForRows(news, 12);
        // Row 1 of the popup is 第二中学. Choosing it must change the title and cut the pager to one
        // page. Its feed must restart, so the twelve rows loaded earlier do not carry over.
        RecyclerView schools = popup(2);
        clickInRow(schools, 1, R.id.swip_dragview);
        waitUntil(() -> "第二中学".contentEquals(title().getText()));
        waitUntil(() -> pager().getAdapter().getCount() == 1);
        List<?> rows = waitForRows(page(0), 1);
        assertEquals("校园动态 1", ((FeedItemEntity) rows.get(0)).getTitle());
    }

    @Test
    public void unfollowingKeepsTheDefaultAndTheCurrentSchool() {
        open();
        RecyclerView schools = popup(2);
        // Row 0 is the default school, and unfollowing it is refused with a toast.
        clickInRow(schools, 0, R.id.tv_cancel_school);
        assertEquals("不能取消关注的默认学校", ShadowToast.getTextOfLatestToast());
        clickInRow(schools, 1, R.id.swip_dragview);
        waitUntil(() -> "第二中学".contentEquals(title().getText()));
        schools = popup(2);
        // The toast is reset so the null check proves that unfollowing the school currently shown
        // gives no message and no change.
        ShadowToast.reset();
        clickInRow(schools, 1, R.id.tv_cancel_school);
        idleFor(200);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        clickInRow(schools, 0, R.id.swip_dragview);
        waitUntil(() -> "实验小学".contentEquals(title().getText()));
        schools = popup(2);
        clickInRow(schools, 1, R.id.tv_cancel_school);
        // Once 实验小学 is current again, row 1 can be unfollowed. The adapter drops it at once,
        // before the toast, and the reopened popup lists one school.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) schools.getAdapter()).getData().size());
        waitForToast("已取消关注");
        popup(1);
    }

    @Test
    public void withNoDefaultSchoolAFollowedSchoolIsPicked() {
        // Both follows have defaultSchool false. The tab must still show a school, and picking
        // 第二中学 must load its feed.
        server.set("follows", "[{\"userId\": \"u2\", \"schoolId\": \"s1\", \"defaultSchool\": false},"
                + " {\"userId\": \"u2\", \"schoolId\": \"s2\", \"defaultSchool\": false}]");
        storeAccount("13800000002", "u2", "token-u2");
        main = openMain();
        tab = (MySchoolTabFragment) main.getSupportFragmentManager().findFragmentByTag("MySchoolTabFragment");
        clickInRow(popup(2), 1, R.id.swip_dragview);
        waitUntil(() -> "第二中学".contentEquals(title().getText()));
        List<?> rows = waitForRows(page(0), 1);
        assertEquals("校园动态 1", ((FeedItemEntity) rows.get(0)).getTitle());
    }

    @Test
    public void anotherSchoolBecomesTheDefault() {
        open();
        RecyclerView schools = popup(2);
        // Tapping the default marker on row 1 must both confirm with a toast and make 第二中学 the
        // school in the title.
        clickInRow(schools, 1, R.id.tv_defaule_school);
        waitForToast("设置默认成功");
        waitUntil(() -> "第二中学".contentEquals(title().getText()));
    }
}

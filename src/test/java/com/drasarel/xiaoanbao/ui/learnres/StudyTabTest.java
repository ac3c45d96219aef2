/*
 * Exercises the study tab of the main screen as a signed-in account. It covers the paged list of
 * the first page, the retry of a failed next page, the local Realm cache of feed items, and the
 * search screen whose result opens a web page. openFirstPage selects the bottom tab, waits for the
 * two-page pager and returns the fragment of page 0. The main activity and tab fragment it finds
 * are kept in fields for the test body's later clicks. The list's server data can be replaced with
 * generated rows before the page is opened.
 */
package com.drasarel.xiaoanbao.ui.learnres;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyTabTest extends AppTestSupport {

    /**
     * Set by openFirstPage, so each test must call it before touching these fields.
     */
    private MainActivity main;
    private MyStudyTabFragment tab;

    /** The study tab's first page, opened from the main screen. */
    private StudyPageFragment openFirstPage() {
        storeAccount("13800000002", "u2", "token-u2");
        main = openMain();
        ((CommonTabLayout) main.findViewById(R.id.tl_bottom)).getChildAt(3).performClick();
        tab = (MyStudyTabFragment) main.getSupportFragmentManager().findFragmentByTag("MyStudyTabFragment");
        ViewPager pager = tab.getView().findViewById(R.id.vp_learning);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("家庭教育", pager.getAdapter().getPageTitle(1));
        // Page 0 is found by the tag FragmentPagerAdapter gives its items, built from the pager's
        // id and the position; that tag exists only after the pager has created the page, hence
        // the wait.
        waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_learning + ":0") != null);
        return (StudyPageFragment) tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_learning + ":0");
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        // Twelve generated rows with the page-2 request failing: the first page shows ten rows,
        // and the last two arrive only after the failed load-more is retried.
        server.set("studyItems", rows(12, "{\"programId\": \"1\", \"title\": \"资讯 %d\", \"publishTime\": \"2026-11-01 08:00:00\", \"url\": \"pages/study-1-1.html\"}"));
        server.fail("study/item?current=2", true);
        RecyclerView list = openFirstPage().getView().findViewById(R.id.rv_list);
        waitForRows(list, 10);
        retryFailedLoadMore(list, "study/item?current=2");
        waitForRows(list, 12);
    }

    @Test
    public void theMenusPagesAreListedCachedAndSearched() throws Exception {
        StudyPageFragment first = openFirstPage();
        RecyclerView list = first.getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(list, 5);
        assertEquals("教育资讯 1", ((FeedItemEntity) rows.get(0)).getTitle());
        // Rows are also written to the Realm cache; five must be stored before the tab is tapped
        // again, so the reload has a cache it could wrongly show.
        waitUntil(() -> RealmHelper.getInstance().getFeedItemEntityAll().size() >= 5);
        // Tapped again, the tab shows each menu's own rows, not the cache of all menus.
        ((CommonTabLayout) main.findViewById(R.id.tl_bottom)).getChildAt(3).performClick();
        // settle lets the reload started by reselecting the tab finish before rows are read again.
        settle();
        rows = waitForRows(first.getView().findViewById(R.id.rv_list), 5);
        assertEquals("教育资讯 1", ((FeedItemEntity) rows.get(0)).getTitle());

        // The top-right icon opens the search screen in the next started activity.
        tab.getView().findViewById(R.id.iv_right1).performClick();
        EmptyFragmentActivity screen = startNext(main);
        StudySearchListFragment search = hosted(screen);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("家庭");
        search.getView().findViewById(R.id.btn_search).performClick();
        RecyclerView found = search.getView().findViewById(R.id.rv_list);
        // Searching the term finds a row of the second menu, whose title starts with it.
        rows = waitForRows(found, 1);
        assertEquals("家庭教育 1", ((FeedItemEntity) rows.get(0)).getTitle());
        tapItem(found, 0);
        WebviewFragment page = hosted(startNext(screen));
        // The loaded URL is the row's relative path joined to the server's base URL, here
        // pages/study-2-1.html.
        assertEquals(server.url() + "pages/study-2-1.html", shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

/*
 * Robolectric tests for the school intranet as seen by staff of school s1, 实验小学, signed in as user
 * u1. One test logs in through LoginActivity and checks that MainActivity's intranet tab holds six
 * pages in a fixed order. The others host single intranet pages in EmptyFragmentActivity. They
 * check banner taps, pull-to-refresh that fails on the contacts and class lists, and contacts
 * groups leading to member detail. They also check the camera list leading to the live player.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.LoginActivity;
import com.drasarel.xiaoanbao.init.BaseFragmentPagerAdapter;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.rongcloud.GroupDetailActivity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.TeacherDetialFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolFileTypeFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolGroupChatFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolMonitorFragment;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeFragment;
import com.drasarel.xiaoanbao.yingshi.EZRealPlayActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntranetTest extends AppTestSupport {

    /**
     * School s1 with its title, shared by the tests whose pages need no further arguments.
     */
    private static final FragmentDataEntity SCHOOL = new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学");

    @Test
    public void schoolStaffGetTheIntranetTabWithTheSchoolsMenus() throws Exception {
        // Unlike the other tests, this one logs in through the form instead of storing an account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accout)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.accout_sign_in_button).performClick();
        // The test waits until login has started its next activity before taking it as
        // MainActivity.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = startNext(login);
        CommonTabLayout tabs = main.findViewById(R.id.tl_bottom);
        // After login MainActivity lands on tab 1, and tab 0 is then tapped to show the intranet.
        waitUntil(() -> tabs.getCurrentTab() == 1);
        tabs.getChildAt(0).performClick();
        SchoolIntranetFragment intranet = (SchoolIntranetFragment) main.getSupportFragmentManager().findFragmentByTag("SchoolIntranetFragment");
        ViewPager pager = intranet.getView().findViewById(R.id.vp_learning);
        waitUntil(() -> pager.getAdapter() != null);
        BaseFragmentPagerAdapter<?> pages = (BaseFragmentPagerAdapter<?>) pager.getAdapter();
        assertEquals(6, pages.getCount());
        // The six pages must appear in exactly this order, and page 4 must be titled 晨午检.
        Class<?>[] kinds = {SchoolNoticeFragment.class, SchoolGroupChatFragment.class, SchoolFileTypeFragment.class,
                SchoolMonitorFragment.class, MorningCheckSchoolIntranetFragment.class, SchoolIntranetGaTFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], pages.getItem(i).getClass());
        }
        assertEquals("晨午检", pages.getPageTitle(4));
    }

    @Test
    public void eachBannerSlideOpensItsOwnEntryWhenAnEarlierOneHasNoPicture() throws Exception {
        // The first carousel entry has no picture and the second has one. Tapping slide 0 must
        // open the second entry's page, so a slide must open the entry it shows, not the entry at
        // the same list index.
        server.set("carousels", "[{\"schoolId\": \"s1\", \"coverUrl\": \"\", \"title\": \"无图\", \"url\": \"pages/banner-s1-1.html\"},"
                + " {\"schoolId\": \"s1\", \"coverUrl\": \"files/banner-s1-2.png\", \"title\": \"开学典礼\", \"url\": \"pages/banner-s1-2.html\"}]");
        storeAccount("13800000001", "u1", "token-u1");
        // The camera token is set before hosting, because the monitor page is among the kinds
        // tried.
        com.drasarel.xiaoanbao.yingshi.EZUtils.getOpenSDK().setAccessToken("ys-u1");
        Class<?>[] kinds = {SchoolNoticeFragment.class, SchoolGroupChatFragment.class, SchoolFileTypeFragment.class,
                SchoolMonitorFragment.class, SchoolIntranetGaTFragment.class, com.drasarel.xiaoanbao.ui.school.SchoolPageFragment.class};
        for (Class<?> kind : kinds) {
            // Every kind gets the same arguments, covering school tag, title, camera token and
            // argStr1, so each page can be hosted with them.
            EmptyFragmentActivity screen = openHosted(kind, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学").setApi("ys-u1").setArgStr1("s1"));
            tapBanner(hosted(screen).getView(), 0);
            WebviewFragment slide = hosted(startNext(screen));
            // The page's class name is the assertion message, so a failure names the page whose
            // banner opened the wrong entry.
            assertEquals(kind.getSimpleName(), server.url() + "pages/banner-s1-2.html",
                    org.robolectric.Shadows.shadowOf((android.webkit.WebView) slide.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void aContactsRefreshThatFailsStopsAndIsTold() {
        storeAccount("13800000001", "u1", "token-u1");
        SchoolGroupChatFragment contacts = hosted(openHosted(SchoolGroupChatFragment.class, SCHOOL));
        waitForRows(contacts.getView().findViewById(R.id.rv_list), 1);
        // Requests to the group endpoint fail from here on. The pulled refresh must stop and show
        // the retry toast.
        server.fail("school/getronggroup", true);
        pullToRefresh(contacts.getView(), contacts::onRefresh);
        waitForToast("请稍后重试");
    }

    @Test
    public void aClassListRefreshThatFailsStops() {
        storeAccount("13800000001", "u1", "token-u1");
        SchoolIntranetGaTFragment classes = hosted(openHosted(SchoolIntranetGaTFragment.class, SCHOOL));
        waitForRows(classes.getView().findViewById(R.id.rv_list), 3);
        // No message is asserted here. The pulled refresh must only stop while requests under
        // school fail.
        server.fail("school", true);
        pullToRefresh(classes.getView(), classes::onRefresh);
    }

    @Test
    public void theContactsListTheSchoolsGroupsAndTheirMembers() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(SchoolGroupChatFragment.class, SCHOOL);
        RecyclerView groups = ((SchoolGroupChatFragment) hosted(screen)).getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(groups, 1);
        assertEquals("实验小学教师群", ((TreeItemEntity) rows.get(0)).getName());
        // The group is data index 0 but is tapped at adapter position 1.
        tapItem(groups, 1);
        GroupDetailActivity group = startNext(screen);
        GridView members = group.findViewById(R.id.gridview);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // performItemClick needs a row view, so one is built through the adapter for position 1,
        // the member shown as 赵老师.
        members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
        TeacherDetialFragment detail = hosted(startNext(group));
        assertEquals("赵老师", ((TextView) detail.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theCamerasAreListedAndOneIsPlayed() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        // The intranet host hands the camera token to the SDK before it shows this page.
        com.drasarel.xiaoanbao.yingshi.EZUtils.getOpenSDK().setAccessToken("ys-u1");
        EmptyFragmentActivity screen = openHosted(SchoolMonitorFragment.class,
                new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学").setApi("ys-u1"));
        RecyclerView cameras = ((SchoolMonitorFragment) hosted(screen)).getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(cameras, 2);
        assertEquals(2, ((EZDeviceInfo) rows.get(1)).getStatus());
        clickInRow(cameras, 1, R.id.item_play_btn);
        // The play button starts the player for result. Its intent carries the camera under the
        // com.videogo.EXTRA_CAMERA_INFO key.
        Intent play = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        EZCameraInfo camera = play.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        assertEquals("Camera 1", camera.getCameraName());
        // Building EZRealPlayActivity with that same intent checks that the player puts the camera
        // name in its title.
        EZRealPlayActivity player = Robolectric.buildActivity(EZRealPlayActivity.class, play).setup().get();
        assertEquals("Camera 1", player.getTitle().toString());
    }
}

/*
 * Shows a school's intranet as swipeable tabs. onRefresh sends the monitor-token request and the
 * intranet-menu request together. It zips both answers into one FragmentDataEntity and keeps the
 * first menu's sub entries in subList. onNext passes the id, name and token to setNewData, which
 * stores them and calls initPagerAdapter. That method builds a pager adapter from subList, mapping
 * each tab name to a child fragment that reads the stored id, name and token when it is created.
 * The monitor SDK gets the token while the tab titles are collected, before the adapter is
 * attached.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.BaseFragmentPagerAdapter;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.LessonEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolFileTypeFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolGroupChatFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolMenuEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolMonitorFragment;
import com.drasarel.xiaoanbao.ui.school.notice.PublishNoticeSchoolFragment;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeFragment;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.drasarel.xiaoanbao.yingshi.EZUtils;
import com.flyco.tablayout.SlidingTabLayout;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * 学校首页-学校内网
 */

public class SchoolIntranetFragment extends BaseTitleBarFragment {

    /**
     * Views are looked up in initBindContentView, and initPagerAdapter uses them only after a menu
     * response arrives.
     */
    ViewPager vp_learning;
    SlidingTabLayout tl_learning;
    /**
     * schoolid, schoolname and yingshitoken start empty and are overwritten only by setNewData.
     * The pager adapter reads them when each child fragment is built, not when the adapter is
     * made.
     */
    String schoolid = "";
    String schoolname = "";
    String yingshitoken = "";//监控token

    /**
     * Stays null until a menu answer has a first menu with a non-empty sub list, and while it is
     * null initPagerAdapter does nothing. A later answer with no tabs leaves the previous list in
     * place.
     */
    List<SchoolMenuEntity> subList;//tab实体

    @Override
    protected void initTitlebar() {
        tv_title.setText("学校内网");
        tv_right.setText("发布校内通知");
        // The right-hand text acts as the publish button (see onClick), so the icon slot is
        // hidden.
        iv_right.setVisibility(View.GONE);
    }

    public void onRefresh() {
        // zip emits only after both requests have answered, pairing the first result of each. If
        // either fails, onError runs and setNewData is not called, so the tabs stay as they were.
        addSubscribe(Observable.zip(//合并网络请求，获得学校tab以及监控token
                App.getApiXiaoanbao1().getYingshiToken(),
                App.getApiXiaoanbao1().schoolgoIntranet(),
                new Func2<ResponseJson<AccountEntity>, ResponseJson<IntranetEntity>, FragmentDataEntity>() {
                    @Override
                    public FragmentDataEntity call(ResponseJson<AccountEntity> yingshiJson, ResponseJson<IntranetEntity> menuJson) {

                        FragmentDataEntity fragmentDataEntity = new FragmentDataEntity();
                        // A missing data part is skipped rather than failing, so an answer without
                        // a token still yields tabs. In that case the monitor SDK is not set up
                        // (see initPagerAdapter).
                        if (yingshiJson.getData() != null) {
                            fragmentDataEntity.setArgStr1(yingshiJson.getData().getToken());
                        }
                        if (menuJson.getData() != null) {
                            // The entity's fields are reused as carriers: api holds the school
                            // name and fragmentTag holds the school id. onNext unpacks them in
                            // that order.
                            fragmentDataEntity.setApi(menuJson.getData().getName()).setFragmentTag(menuJson.getData().getId());
                            if (menuJson.getData().getMenus() != null && !menuJson.getData().getMenus().isEmpty()) {
                                // Only the first menu's sub entries become tabs; any further menus
                                // are ignored.
                                LessonEntity lessonEntity = menuJson.getData().getMenus().get(0);
                                if (lessonEntity.getSub() != null && !lessonEntity.getSub().isEmpty()) {//获得tab
                                    // subList is assigned here, as a side effect of combining, so
                                    // it is already set when onNext calls setNewData and
                                    // initPagerAdapter.
                                    subList = lessonEntity.getSub();
                                }
                            }
                        }
                        return fragmentDataEntity;
                    }
                }
        )
                .compose(new RxIoTransformer<FragmentDataEntity>())
                .subscribe(new HandleErrorSubscriber<FragmentDataEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(FragmentDataEntity fragmentDataEntity) {
                        // Unpacks fragmentTag as the id, api as the name and argStr1 as the token,
                        // matching how the zip function packed them.
                        setNewData(fragmentDataEntity.getFragmentTag(), fragmentDataEntity.getApi(), fragmentDataEntity.getArgStr1());
                    }
                }));

    }

    /**
     * 切换学校使用的接口方法
     *
     * @param schoolId
     * @param schoolName
     * @param token
     */
    public void setNewData(String schoolId, String schoolName, String token) {
        // This method reuses the current subList, so only onRefresh changes the set of tabs; a
        // school switch only changes what the children receive.
        this.schoolid = schoolId;
        this.schoolname = schoolName;
        this.yingshitoken = token;
        initPagerAdapter();//重新获取了监控的token，再执行一遍初始化
    }


    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        tl_learning = ViewUtil.findMyView(fragmentRootView, R.id.tl_learning);
        vp_learning = ViewUtil.findMyView(fragmentRootView, R.id.vp_learning);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_school_intranet;
    }

    /**
     * Asks for READ_PHONE_STATE only when the fragment is attached to an activity and the
     * permission is not yet granted. The request goes through the activity with
     * App.REQ_PERMISSION_READ_PHONE_STATE as its code.
     */
    private void checkPermission() {
        if (getActivity() != null && !PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(App.app, "【校门监控】请允许权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.reqPermission_READ_PHONE_STATE(getActivity(), App.REQ_PERMISSION_READ_PHONE_STATE);
        }
    }

    private void initPagerAdapter() {
        if (subList != null) {
            // A new adapter is built and attached on every call.
            BaseFragmentPagerAdapter<BaseFragment> mFragmentPagerAdapter = new BaseFragmentPagerAdapter<BaseFragment>(getChildFragmentManager()) {
                @Override
                public BaseFragment getFragmentItem(int position) {
                    // Each child gets a new entity carrying the school id as fragmentTag and the
                    // school name as title, read from the fields at creation time.
                    FragmentDataEntity fragmentDataEntity = new FragmentDataEntity();
                    fragmentDataEntity.setFragmentTag(schoolid);
                    fragmentDataEntity.setTitle(schoolname);

                    int index = -1;
                    // Each tab name is first mapped to a number, and the number then picks the
                    // fragment. A name not listed keeps index -1 and falls through to the notice
                    // fragment at the end. For example, a tab named 学校文件 gives index 2 and a
                    // file-type fragment with argInt1 set to 2.
                    switch (subList.get(position).getName()) {//获得switch的条件
                        case "内部公告":
                            index = 0;
                            break;
                        case "校通讯录":
                            index = 1;
                            break;
                        case "学校文件":
                            index = 2;
                            break;
                        case "校园监控":
                            index = 3;
                            break;
                        case "晨午检":
                            index = 4;
                            break;
                        case "班级与教师":
                            index = 5;
                            break;
                    }
                    switch (index) {
                        case 0:
                            return newInstance(SchoolNoticeFragment.class, fragmentDataEntity);
                        case 1:
                            return newInstance(SchoolGroupChatFragment.class, fragmentDataEntity);
                        case 2:
                            fragmentDataEntity.setArgInt1(2);//设置文件类型为学校文件
                            return newInstance(SchoolFileTypeFragment.class, fragmentDataEntity);
                        case 3:
                            // Only the monitor tab receives the token, and it arrives through api.
                            fragmentDataEntity.setApi(yingshitoken);
                            return BaseFragment.newInstance(SchoolMonitorFragment.class, fragmentDataEntity);
                        case 4:
                            return newInstance(MorningCheckSchoolIntranetFragment.class, fragmentDataEntity);
                        case 5:
                            return newInstance(SchoolIntranetGaTFragment.class, fragmentDataEntity);
                    }
                    return BaseFragment.newInstance(SchoolNoticeFragment.class, fragmentDataEntity);
                }
            };

            // Titles follow subList order, so title i belongs to the fragment built for position
            // i.
            String[] titles = new String[subList.size()];
            for (int i = 0; i < subList.size(); i++) {
                titles[i] = subList.get(i).getName();
                // The monitor SDK is set up only when a monitor tab exists and a token arrived.
                // This runs before the adapter is attached to the pager.
                if (titles[i].equals("校园监控") && !TextUtils.isEmpty(yingshitoken)) {
                    checkPermission();
                    EZUtils.initYingShiSDK();
                    EZUtils.getOpenSDK().setAccessToken(yingshitoken);
                }
            }
            mFragmentPagerAdapter.setTitles(titles);

            vp_learning.setAdapter(mFragmentPagerAdapter);
            // Must follow setAdapter, since the tab layout reads its titles and tab count from the
            // pager's adapter.
            tl_learning.setViewPager(vp_learning);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends argInt1 0, the school name as api and the school id as argStr1 to the publish
        // screen. Before the first menu answer these are the empty defaults.
        if (tv_right.getId() == v.getId()) {//点击了发布校内通知
            openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),
                    true,
                    new FragmentDataEntity().setArgInt1(0)
                            .setApi(schoolname).setArgStr1(schoolid));
        }
    }
}

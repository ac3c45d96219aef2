/*
 * Shows a school's intranet as tabs in a ViewPager under a title bar whose right-hand text opens
 * the publish-notice screen. onRefresh fetches an access token and the school's intranet record
 * together, packs them into one FragmentDataEntity, and passes them to setNewData. setNewData
 * stores the school id, name and token, then rebuilds the pager adapter. A non-empty token sets up
 * the yingshi SDK with that token and adds a fourth "校门监控" tab. Without a token only three tabs
 * are listed. Each tab fragment receives the id and name that are stored when it is created.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.drasarel.xiaoanbao.ui.school.notice.PublishNoticeSchoolFragment;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeFragment;
import com.drasarel.xiaoanbao.ui.school.intranet.IntranetEntity;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.drasarel.xiaoanbao.yingshi.EZUtils;
import com.flyco.tablayout.SlidingTabLayout;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import rx.functions.Func2;

//学校内网
public class SchoolIntranetFragment extends BaseTitleBarFragment {
    FragmentPagerAdapter pagerAdapter;
    SlidingTabLayout tl_learning;
    ViewPager vp_learning;
    /**
     * Starts as an empty string, so clicking the title-bar text before a refresh passes an empty
     * id and name.
     */
    String schoolid="";
    String schoolname="";
    String yingshitoken="";
    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_school_intranet;
    }
    @Override
    protected void initTitlebar() {
        tv_title.setText("学校内网");
        tv_right.setText("发布校内通知");
        iv_right.setVisibility(View.GONE);
    }
    public void onRefresh() {
        // zipWith waits for both requests and emits one combined value; if either fails, onError
        // runs and setNewData is not called.
        App.getApiXiaoanbao1().getYingshiToken().zipWith(App.getApiXiaoanbao1().schoolgoIntranet(), new Func2<ResponseJson<AccountEntity>,
                ResponseJson<IntranetEntity>, FragmentDataEntity>() {
            @Override
            public FragmentDataEntity call(ResponseJson<AccountEntity> tokenResponseJson, ResponseJson<IntranetEntity> intranetResponseJson) {
                FragmentDataEntity fragmentDataEntity=new FragmentDataEntity();
                // A response with null data leaves the matching field unset, so a missing token
                // falls into initAdapter's three-tab branch.
                if(tokenResponseJson.getData()!=null) {
                    fragmentDataEntity.setArgStr1(tokenResponseJson.getData().getToken());
                }
                if(intranetResponseJson.getData()!=null) {
                    fragmentDataEntity.setApi(intranetResponseJson.getData().getName()).
                            setFragmentTag(intranetResponseJson.getData().getId());
                }
                return fragmentDataEntity;
            }
        }).compose(new RxIoTransformer<>()).subscribe(new HandleErrorSubscriber<FragmentDataEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            public void onNext(FragmentDataEntity fragmentDataEntity) {
                // Unpacks the entity in the same mapping the zip used: fragmentTag to school id,
                // api to school name, argStr1 to token.
                setNewData(fragmentDataEntity.getFragmentTag(),fragmentDataEntity.getApi(),fragmentDataEntity.getArgStr1());
            }
        });
    }
    public void setNewData(String schoolid,String schoolname,String yingshitoken){
        this.schoolid=schoolid;
        this.schoolname=schoolname;
        this.yingshitoken = yingshitoken;
        // Every refresh replaces the adapter, so the tab set is rebuilt to match the latest token.
        initAdapter();
    }
    @Override
    protected void initBindContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // initAdapter uses these views, so they must be bound before any refresh result arrives.
        tl_learning = ViewUtil.findMyView(fragmentRootView,R.id.tl_learning) ;
        vp_learning = ViewUtil.findMyView(fragmentRootView,R.id.vp_learning) ;
    }
    private void checkPermission() {
        // When the fragment is detached, getActivity is null and the permission check is skipped
        // silently.
        if(getActivity()!=null) {
            if (!PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(App.app, "【校门监控】请允许权限", Toast.LENGTH_SHORT).show();
                PermissionUtil.reqPermission_READ_PHONE_STATE(getActivity(), App.REQ_PERMISSION_READ_PHONE_STATE);
            }
        }
    }
    private void initAdapter() {
        String[] mTitles;
        if(!TextUtils.isEmpty(yingshitoken)) {
            // The phone-state permission is requested only when the monitor tab will be shown.
            checkPermission();
            EZUtils.initYingShiSDK();
            EZUtils.getOpenSDK().setAccessToken(yingshitoken);
            // This array sets the tab titles; position 3, the monitor tab, exists only in this
            // branch.
            mTitles=new String[]{"内部公告","校群讨论","学校文件","校门监控"};
            pagerAdapter = new BaseFragmentPagerAdapter<BaseFragment>(getChildFragmentManager(), mTitles) {
                @Override
                public BaseFragment getFragmentItem(int position) {
                    // A fresh entity is built for each tab, carrying the school id as its tag and
                    // the school name as its title.
                    FragmentDataEntity data=new FragmentDataEntity();
                    data.setFragmentTag(schoolid);
                    data.setTitle(schoolname);
                    BaseFragment baseFragment;
                    if(position==0){
                        baseFragment = SchoolNoticeFragment.newInstance(SchoolNoticeFragment.class, data);
                    }else if(1==position){
                        baseFragment = SchoolGroupChatFragment.newInstance(SchoolGroupChatFragment.class, data);
                    }else if(2==position){
                        // Only the file tab also gets argInt1 set to 2.
                        data.setArgInt1(2);
                        baseFragment = SchoolFileTypeFragment.newInstance(SchoolFileTypeFragment.class,data);
                    }else if(3==position){
                        baseFragment = SchoolMonitorFragment.newInstance(SchoolMonitorFragment.class,data);
                    }else{
                        baseFragment = SchoolNoticeFragment.newInstance(SchoolNoticeFragment.class, data);
                    }
                    return baseFragment;
                }
            };
        }else{
            // Without a token the monitor title is left out, so only the first three tabs are
            // listed.
            mTitles=new String[]{"内部公告","校群讨论","学校文件"};
            pagerAdapter = new BaseFragmentPagerAdapter<BaseFragment>(getChildFragmentManager(), mTitles) {
                @Override
                public BaseFragment getFragmentItem(int position) {
                    FragmentDataEntity data=new FragmentDataEntity();
                    data.setFragmentTag(schoolid);
                    data.setTitle(schoolname);
                    BaseFragment baseFragment;
                    if(position==0){
                        baseFragment = SchoolNoticeFragment.newInstance(SchoolNoticeFragment.class, data);
                    }else if(1==position){
                        baseFragment = SchoolGroupChatFragment.newInstance(SchoolGroupChatFragment.class, data);
                    }else if(2==position){
                        data.setArgInt1(2);
                        baseFragment = SchoolFileTypeFragment.newInstance(SchoolFileTypeFragment.class,data);
                    }else if(3==position){
                        baseFragment = SchoolMonitorFragment.newInstance(SchoolMonitorFragment.class,data);
                    }else{
                        baseFragment = SchoolNoticeFragment.newInstance(SchoolNoticeFragment.class, data);
                    }
                    return baseFragment;
                }
            };
        }
        // The tab strip is attached after the new adapter is set, so it picks up the current page
        // set.
        vp_learning.setAdapter(pagerAdapter);
        tl_learning.setViewPager(vp_learning);
    }
    @Override
    public void onClick(View v) {
        if(tv_right.getId()==v.getId()){
            // The publish screen gets argInt1 0, the school name in api and the school id in
            // argStr1, a different slot for the id than the refresh entity uses.
            openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),true,new FragmentDataEntity().setArgInt1(0).setApi(schoolname).setArgStr1(schoolid));
        }
    }
}

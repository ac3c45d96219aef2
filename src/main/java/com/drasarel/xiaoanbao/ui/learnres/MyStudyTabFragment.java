/*
 * Shows the study-resource tabs. When the content is bound, it asks the API for the menu list.
 * When a non-null list arrives, it builds a pager whose tab titles are the menu entries' names and
 * whose pages are StudyPageFragment instances carrying each entry's id. The tab strip is bound
 * only after the adapter is set, so no tabs appear until the request succeeds. A failed request is
 * only printed. The right-hand icon opens the search screen.
 */
package com.drasarel.xiaoanbao.ui.learnres;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseDataFragmentPagerAdapter;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolMenuEntity;
import com.flyco.tablayout.SlidingTabLayout;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyStudyTabFragment extends BaseTitleBarFragment {

    BaseDataFragmentPagerAdapter pagerAdapter;
    SlidingTabLayout tl_learning;
    ViewPager vp_learning;
    List<SchoolMenuEntity> schoolMenus;
    ImageView iv_right;

    @Override
    protected void initTitlebar() {
        // The shared title bar is hidden because this layout supplies its own tab strip and search
        // icon.
        rl_titlebar.setVisibility(View.GONE);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        tl_learning = ViewUtil.findMyView(fragmentRootView, R.id.tl_learning);
        vp_learning = ViewUtil.findMyView(fragmentRootView, R.id.vp_learning);
        iv_right = ViewUtil.findMyView(fragmentRootView, R.id.iv_right1);
        iv_right.setOnClickListener(this);
        // The request starts only after the views are found, because initViewPager uses
        // vp_learning and tl_learning when the result arrives.
        reqStudyMenu();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == iv_right.getId()) {
            openFragmentByJump(StudySearchListFragment.class.getName(), true);
        }
    }

    /**
     * Each call builds a fresh adapter over the given list and replaces any earlier one.
     */
    private void initViewPager(List<SchoolMenuEntity> schoolMenus) {
        this.schoolMenus = schoolMenus;
        pagerAdapter = new BaseDataFragmentPagerAdapter<BaseFragment, SchoolMenuEntity>(getChildFragmentManager(), this.schoolMenus) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getDataList().get(position).getName();
            }

            @Override
            public BaseFragment getFragmentItem(int position) {
                SchoolMenuEntity entity = getDataList().get(position);
                FragmentDataEntity dataEntity = new FragmentDataEntity();
                // The menu id travels in the page's FragmentDataEntity, and StudyPageFragment
                // reads it back as its programId before its first request.
                dataEntity.setFragmentId(entity.getId());
                return BaseFragment.newInstance(StudyPageFragment.class, dataEntity);
            }
        };
        // The offscreen limit equals the tab count. With five tabs, for example, no page is torn
        // down while swiping, so the tab lists are not rebuilt and requested again on return.
        vp_learning.setOffscreenPageLimit(schoolMenus.size());
        vp_learning.setAdapter(pagerAdapter);
        tl_learning.setViewPager(vp_learning);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_learn_res_tab;
    }

    public void reqStudyMenu() {
        App.getApiXiaoanbao1().classStudyMenu()
                .subscribeOn(Schedulers.io())//请求发生在io线程中
                .observeOn(AndroidSchedulers.mainThread())//最终在主线程中运行
                .subscribe(new Subscriber<ResponseJson<List<SchoolMenuEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<SchoolMenuEntity>> json) {
                        // A null body or null data leaves the pager empty with no tabs.
                        if (json != null && json.getData() != null) {
                            initViewPager(json.getData());
                        }
                    }
                });
    }
}

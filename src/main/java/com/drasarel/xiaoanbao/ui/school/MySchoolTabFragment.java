/*
 * Drives the school home tab. It loads the user's followed schools into a dropdown popup anchored
 * in the content area, takes the flagged default as the current school, and then loads that
 * school's menu into a tabbed ViewPager of page fragments. currentSchool is shared state read by
 * the pager adapter, the tab listener and the mailbox button, so it has to be set before the pager
 * is rebuilt. Unfollow and set-default actions from popup rows call the server, and a successful
 * reply reloads the follow list, which rebuilds the popup and resolves the default again. A string
 * "reqSchoolFollowList" posted on the RxBus under that same tag triggers the same reload.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseDataFragmentPagerAdapter;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;
import io.github.ralvinia.libwidget.tipwidgets.PopupRecyclerView;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 学校首页TabFragment
 */
public class MySchoolTabFragment extends BaseTitleBarFragment {

    ViewPager vp_learning;
    SlidingTabLayout tl_learning;
    /**
     * Replaced on every initSchoolPopup call and null until the first non-empty follow list
     * arrives, so callers outside the popup check it before use.
     */
    PopupRecyclerView schoolPopupView = null;
    BaseDataFragmentPagerAdapter pagerAdapter;
    List<SchoolMenuEntity> schoolMenus;
    /**
     * Arrow icons shown to the right of tv_left: down while the popup is closed, up while it is
     * open.
     */
    Drawable up, down;
    /**
     * The swipe row that is open now, kept so that opening another row can close it; at most one
     * row stays open at a time.
     */
    SwipeLayout layout_swipe_cur;
    /**
     * Adapter position of the open swipe row, used to restore its open state when rows are
     * rebound; -1 means no row is open.
     */
    int openPosition = -1;
    /**
     * School whose menu the pager shows; it is set from the default on each follow-list load, or
     * when the user picks another school and that school's menu arrives.
     */
    SchoolEntity currentSchool;
    /**
     * School flagged as default in the last loaded follow list; canUnFollowSchool refuses to
     * unfollow it.
     */
    SchoolEntity defaultSchool;

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_my_school;
    }

    @Override
    protected void initTitlebar() {
        iv_right.setImageResource(R.mipmap.ic_search);
        iv_right.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setVisibility(View.GONE);
        tv_left.setText("请搜索学校进行关注");
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_left.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_10), 10, 10, 10);
        // setCompoundDrawables draws with each drawable's own bounds, so both arrows get explicit
        // bounds at half their intrinsic size before use.
        down = getResources().getDrawable(R.drawable.arrow_down);
        down.setBounds(0, 0, down.getIntrinsicWidth() / 2, down.getIntrinsicHeight() / 2);
        up = getResources().getDrawable(R.drawable.arrow_up);
        up.setBounds(0, 0, up.getIntrinsicWidth() / 2, up.getIntrinsicHeight() / 2);
        tv_left.setCompoundDrawables(null, null, down, null);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        tl_learning = ViewUtil.findMyView(fragmentRootView, R.id.tl_learning);
        vp_learning = ViewUtil.findMyView(fragmentRootView, R.id.vp_learning);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_mailbox).setOnClickListener(this);

        // Select and reselect both push the menu id and the current school into the page fragment
        // if it already exists; a page not yet created gets the same data from getFragmentItem.
        tl_learning.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The cast is needed because pagerAdapter is held as a raw type.
                SchoolMenuEntity entity = (SchoolMenuEntity) pagerAdapter.getDataList().get(position);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.vp_learning, position));
                if (fragment != null) {
                    ((SchoolPageFragment) fragment).setFragmentDataEntity(new FragmentDataEntity().setFragmentTag(entity.getId()).setArgStr1(currentSchool.getSchoolId()).setApi(currentSchool.getSchoolName()));
                }
            }

            @Override
            public void onTabReselect(int position) {
                SchoolMenuEntity entity = (SchoolMenuEntity) pagerAdapter.getDataList().get(position);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.vp_learning, position));
                if (fragment != null) {
                    ((SchoolPageFragment) fragment).setFragmentDataEntity(new FragmentDataEntity().setFragmentTag(entity.getId()).setArgStr1(currentSchool.getSchoolId()).setApi(currentSchool.getSchoolName()));
                }
            }
        });

        // The follow list loads once when the view is bound, and again whenever the bus delivers
        // the string "reqSchoolFollowList".
        reqSchoolFollowList();
        addSubscribe(RxBus.INSTANCE.toObservable(String.class, "reqSchoolFollowList").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if ("reqSchoolFollowList".equals(s))
                    reqSchoolFollowList();
            }
        }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the popup so it is not left showing once the fragment stops; the same is done
        // when the view is destroyed.
        if (null != schoolPopupView) schoolPopupView.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != schoolPopupView) schoolPopupView.dismiss();
    }

    /**
     * 初始化关注学校列表
     *
     * @param list
     */
    void initSchoolPopup(final List<SchoolEntity> list) {
        // Rows are shown in a popup anchored in fl_content. Any earlier popup is dismissed and
        // dropped, and the open-row reference is cleared, because those rows belong to the adapter
        // being replaced.
        FrameLayout fl_content = ViewUtil.findMyView(fragmentRootView, R.id.fl_content);
        layout_swipe_cur = null;
        if (null != schoolPopupView) {
            schoolPopupView.dismiss();
            schoolPopupView = null;
        }
        schoolPopupView = new PopupRecyclerView(fl_content);
        schoolPopupView.setAdapter(new BaseQuickAdapter<SchoolEntity, BaseViewHolder>(R.layout.item_school_popup, list) {
            @Override
            protected void convert(BaseViewHolder helper, final SchoolEntity schoolItem) {
                if (null != schoolItem) {
                    // The position comes from indexOf in the adapter data and is compared with
                    // openPosition, so a row that is rebound keeps the open or closed state it had
                    // before.
                    final int pos = getData().indexOf(schoolItem);
                    helper.setText(R.id.swip_dragview, schoolItem.getSchoolName());
                    final SwipeLayout layout_swipe = helper.getView(R.id.layout_swipe);
                    if (pos == openPosition) {
                        layout_swipe.open();
                    } else {
                        layout_swipe.close();
                    }
                    layout_swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
                        @Override
                        public void onStartOpen(SwipeLayout layout) {

                        }

                        @Override
                        public void onOpen(SwipeLayout layout) {
                            // Closing the previous row keeps at most one row open; e.g. with row 0
                            // open, swiping row 2 open closes row 0 and sets openPosition to 2.
                            if (layout_swipe_cur != null && layout_swipe_cur != layout) {
                                layout_swipe_cur.close();
                            }
                            layout_swipe_cur = layout;
                            openPosition = pos;
                        }

                        @Override
                        public void onStartClose(SwipeLayout layout) {

                        }

                        @Override
                        public void onClose(SwipeLayout layout) {

                        }

                        @Override
                        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                        }

                        @Override
                        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                        }
                    });
                    ViewUtil.findMyView(helper.itemView, R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            schoolPopupView.toggle();
                            // The popup is toggled first so it closes on selection. The menu is
                            // only reloaded when a different school is picked, or when none is
                            // current yet (no followed school is the default).
                            if (currentSchool == null || !schoolItem.getSchoolId().equals(currentSchool.getSchoolId())) {
                                reqSchoolMenu(schoolItem);
                            }
                        }
                    });
                    ViewUtil.findMyView(helper.itemView, R.id.tv_cancel_school).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed locally right after the request is sent, without
                            // waiting for the reply; a successful reply then reloads the whole
                            // list.
                            if (canUnFollowSchool(schoolItem)) {
                                reqSchoolUnFollow(schoolItem.getSchoolId());
                                BaseQuickAdapter adapter = (BaseQuickAdapter) schoolPopupView.getAdapter();
                                int position = adapter.getData().indexOf(schoolItem);
                                adapter.remove(position);
                            }
                        }
                    });
                    ViewUtil.findMyView(helper.itemView, R.id.tv_defaule_school).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Success is confirmed only by the server reply, which reloads the
                            // list and so refreshes defaultSchool.
                            reqSchoolSetFollow(schoolItem.getSchoolId());
                        }
                    });
                }
            }
        }).setOnToggleLisener(new PopupRecyclerView.OnToggleLisener() {
            // The title arrow follows the popup state: up when it opens, down when it closes.
            @Override
            public void onToggle(boolean isOpen) {
                if (isOpen) {
                    tv_left.setCompoundDrawables(null, null, up, null);
                } else {
                    tv_left.setCompoundDrawables(null, null, down, null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // tv_left toggles the popup only after a follow list has built it; before that, the tap
        // does nothing.
        if (view.getId() == tv_left.getId()) {
            if (null != schoolPopupView) {
                schoolPopupView.toggle();
            }
        } else if (view.getId() == iv_right.getId()) {
            openFragmentByJump(SearchFragment.class.getName(), true);
        } else if (view.getId() == R.id.tv_mailbox) {
            // The mailbox dialog needs a school id, so the tap is ignored until a current school
            // is set.
            if (currentSchool != null)
                new SchoolLeaveMessageDialog().setSchoolId(currentSchool.getSchoolId()).show(getChildFragmentManager());
        }
    }

    /**
     * 获得ViewPager生成的子fragment的TAG名
     *
     * @param viewPagerId
     * @param position
     * @return
     */
    private String makeFragmentName(int viewPagerId, long position) {
        // Example: pager id X and position 2 give "android:switcher:X:2"; this must match the tag
        // the pager's child fragments carry, or the lookups return null.
        return "android:switcher:" + viewPagerId + ":" + position;
    }

    /**
     * Replaces the pager adapter with one built from the given menus; the adapter reads
     * currentSchool when it creates or retitles pages, so currentSchool must be set before this
     * runs.
     */
    private void initViewPager(final List<SchoolMenuEntity> schoolMenus) {
        this.schoolMenus = schoolMenus;
        pagerAdapter = new BaseDataFragmentPagerAdapter<BaseFragment, SchoolMenuEntity>(getChildFragmentManager(), this.schoolMenus) {
            @Override
            public CharSequence getPageTitle(int position) {
                SchoolMenuEntity entity = getDataList().get(position);
                // Each title request also refreshes any page fragment already attached under this
                // tag with the current school's id and name.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.vp_learning, position));
                if (fragment != null) {
                    ((SchoolPageFragment) fragment).setFragmentDataEntity(new FragmentDataEntity().setFragmentTag(entity.getId()).setArgStr1(currentSchool.getSchoolId()).setApi(currentSchool.getSchoolName()));
                }
                return getDataList().get(position).getName();
            }

            @Override
            public BaseFragment getFragmentItem(int position) {
                SchoolMenuEntity entity = getDataList().get(position);
                // The menu id goes in as the fragment tag, the school id as argStr1 and the school
                // name through setApi; the entity is passed both to newInstance and to the setter.
                FragmentDataEntity dataEntity = new FragmentDataEntity();
                dataEntity.setFragmentTag(entity.getId()).
                        setArgStr1(currentSchool.getSchoolId()).setApi(
                        currentSchool.getSchoolName()
                );
                SchoolPageFragment fragment = SchoolPageFragment.newInstance(SchoolPageFragment.class, dataEntity);
                fragment.setFragmentDataEntity(dataEntity);
                return fragment;
            }
        };
        // The offscreen limit equals the menu count, so every page's fragment stays alive and the
        // tag lookups can reach any tab, not only the neighbours of the shown one.
        vp_learning.setOffscreenPageLimit(this.schoolMenus.size());
        vp_learning.setAdapter(pagerAdapter);
        tl_learning.setViewPager(vp_learning);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 请求学校菜单
     */
    private void reqSchoolMenu(final SchoolEntity school) {
        App.getApiXiaoanbao1().schoolMenu(school.getSchoolId())
                .compose(new RxIoTransformer<ResponseJson<List<SchoolMenuEntity>>>())
                .map(new Func1<ResponseJson<List<SchoolMenuEntity>>, List<SchoolMenuEntity>>() {
                    @Override
                    public List<SchoolMenuEntity> call(ResponseJson<List<SchoolMenuEntity>> listResponseJson) {
                        // A null response becomes an empty list, which still rebuilds the pager
                        // with no tabs; a response whose data is null reaches onNext as null.
                        if (listResponseJson == null) {
                            return new ArrayList<>();
                        }
                        return listResponseJson.getData();
                    }
                }).subscribe(new Subscriber<List<SchoolMenuEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the pager and the current school stay as they were.
                e.printStackTrace();
            }

            @Override
            public void onNext(List<SchoolMenuEntity> schoolMenuEntities) {
                if (null != schoolMenuEntities) {
                    // currentSchool changes only once the new menu has arrived, and before
                    // initViewPager, because the adapter reads it. E.g. while A is shown the user
                    // picks B: B's menu arrives, currentSchool becomes B, the title shows B's
                    // name, and the pager is rebuilt for B.
                    if (currentSchool == null || !school.getSchoolId().equals(currentSchool.getSchoolId())) {
                        currentSchool = school;
                        tv_left.setText(currentSchool.getSchoolName());
                    }
                    initViewPager(schoolMenuEntities);
                } else {
                    // A null menu shows the failure toast only when switching to another school; a
                    // failed refresh of the current school stays silent.
                    if (currentSchool == null || !school.getSchoolId().equals(currentSchool.getSchoolId())) {
                        Toast.makeText(App.app, "切换学校失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Public hook that closes the popup if one has been built.
     */
    public void dismiss() {
        if (null != schoolPopupView)
            schoolPopupView.dismiss();
    }

    /**
     * 请求用户关注的学校列表
     */
    public void reqSchoolFollowList() {
        // The popup is dismissed first because a successful load replaces it with a new one.
        if (null != schoolPopupView)
            schoolPopupView.dismiss();
        AccountEntity entity = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().schoolFollowList(entity.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseJson<List<SchoolEntity>>, List<SchoolEntity>>() {
                    @Override
                    public List<SchoolEntity> call(ResponseJson<List<SchoolEntity>> listResponseJson) {
                        if (listResponseJson == null) {
                            // A null response maps to an empty list, so it is handled like an
                            // account that follows no school.
                            return new ArrayList<>();
                        }
                        return listResponseJson.getData();
                    }
                })
                .subscribe(new Subscriber<List<SchoolEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<SchoolEntity> schools) {
                        // An empty list leaves the old popup, pager and current school unchanged.
                        if (!schools.isEmpty()) {
                            initSchoolPopup(schools);
                            // The first school flagged as default becomes both current and
                            // default, and its menu is loaded; if none is flagged, currentSchool
                            // and defaultSchool keep their previous values.
                            for (SchoolEntity entity : schools) {
                                if (null != entity) {
                                    if (entity.isDefaultSchool()) {
                                        currentSchool = entity;
                                        defaultSchool = entity;
                                        tv_left.setText(currentSchool.getSchoolName());
                                        reqSchoolMenu(currentSchool);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Marks schoolId as the default school for the account.
     */
    private void reqSchoolSetFollow(final String schoolId) {
        App.getApiXiaoanbao1().schoolSetFollow(App.getAccountOrJump(getActivity()).getId(), schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null) {
                            // Only code 200 counts as success and triggers a reload; other codes
                            // and a null body are dropped without a message.
                            if (responseJson.getCode() == 200) {
                                Toast.makeText(App.app, "设置默认成功", Toast.LENGTH_SHORT).show();
                                reqSchoolFollowList();
                            }
                        }
                    }
                });
    }

    /**
     * 1. 不能将默认学校取消
     * 2. 不能将当前是显示的学校取消
     * 3. 必须关注一所学校
     *
     * @param entity
     * @return
     */
    boolean canUnFollowSchool(SchoolEntity entity) {
        // Checks run in order and the first failing one decides: the default school is refused
        // with a toast, the current school is refused silently, and a popup with fewer than two
        // rows is refused with a toast. E.g. with rows A (default), B (current) and C, only C
        // passes.
        if (defaultSchool != null && entity.getSchoolId().equals(defaultSchool.getSchoolId())) {
            Toast.makeText(App.app, "不能取消关注的默认学校", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (currentSchool != null && entity.getSchoolId().equals(currentSchool.getSchoolId())) {
            return false;
        }
        // The count comes from the popup adapter, which already reflects local removals made
        // before the server replies arrive.
        if (schoolPopupView.getAdapter().getItemCount() < 2) {
            Toast.makeText(App.app, "至少关注一个学校", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks the server to unfollow schoolId for the account; success shows a toast and reloads the
     * list.
     */
    private void reqSchoolUnFollow(final String schoolId) {
        App.getApiXiaoanbao1().schoolUnfollow(App.getAccountOrJump(getActivity()).getId(), schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null) {
                            if (responseJson.getCode() == 200) {
                                Toast.makeText(App.app, "已取消关注", Toast.LENGTH_SHORT).show();
                                reqSchoolFollowList();
                                // 关注的学校被取消后，代替他的学校必须是默认学校
                                if (schoolPopupView.getAdapter().getItemCount() == 1) {
                                    if (!currentSchool.isDefaultSchool()) {
                                        reqSchoolSetFollow(currentSchool.getSchoolId());
                                    }
                                }
                            }
                        }
                    }
                });
    }
}

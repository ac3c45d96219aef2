package com.drasarel.xiaoanbao.ui.classroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.RedPotBean;
import com.drasarel.xiaoanbao.ui.classroom.homework.CheckHomeworkFragment;
import com.drasarel.xiaoanbao.ui.classroom.homework.CreateHomeworkFragment;
import com.drasarel.xiaoanbao.ui.classroom.homework.StudentHomeworkListFragment;
import com.drasarel.xiaoanbao.ui.classroom.listener.ClassSwitchListener;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningCheckActivity;
import com.drasarel.xiaoanbao.ui.school.intranet.TuitionFeeTableFragment;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;
import io.github.ralvinia.libwidget.tipwidgets.PopupRecyclerView;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Class home tab with a 3-column grid of class functions and a title-bar dropdown for picking the
 * class. Type 1 means a parent and type 2 means a teacher, and each gets its own grid list.
 */
public class MyClassTabFragment extends BaseTitleBarFragment implements SwipeRefreshLayout.OnRefreshListener, ClassSwitchListener {

    public static class GridAdapter extends BaseQuickAdapter<TabEntity, BaseViewHolder> {

        public GridAdapter(int layoutResId, List<TabEntity> data) {
            super(layoutResId, data);
        }

        /**
         * The badge is hidden first on every bind because holders are recycled. Without this, a
         * reused cell would keep the badge of the item it showed before.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, TabEntity item) {
            baseViewHolder.setText(R.id.title, item.title);
            baseViewHolder.setImageResource(R.id.img, item.unSelectedIcon);
            baseViewHolder.setVisible(R.id.notify, false);
            if (item.getUnReadCount() > 0) {
                baseViewHolder.setVisible(R.id.notify, true);
                UnreadMsgUtils.show(baseViewHolder.getView(R.id.notify), item.getUnReadCount());
            }
        }


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    Drawable up;
    Drawable down;

    @Override
    protected void initTitlebar() {

        tv_left.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_10), 10, 10, 10);
        down = getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables draws a drawable only inside its bounds, so bounds must be set.
        // Half the intrinsic width and height makes the arrow show at half size.
        down.setBounds(0, 0, down.getIntrinsicWidth() / 2, down.getIntrinsicHeight() / 2);
        up = getResources().getDrawable(R.drawable.arrow_up);
        up.setBounds(0, 0, up.getIntrinsicWidth() / 2, up.getIntrinsicHeight() / 2);

        iv_right.setImageResource(R.mipmap.ic_search);
        iv_right.setScaleType(ImageView.ScaleType.CENTER);

        // Must run after up and down are created, because initData puts the down arrow on tv_left.
        this.initData();
    }

    RecyclerView rv_grid;
    GridAdapter adapter;
    SwipeRefreshLayout swipeLayout;
    /**
     * Indexed in step with mTitles, so both arrays must keep the same length and order. The index
     * also becomes each TabEntity's idInt, which the grid click switch is keyed on.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.ic_c_member, R.mipmap.ic_c_notify, R.mipmap.ic_c_book,
            R.mipmap.ic_c_book, R.mipmap.ic_homeworks, R.mipmap.ic_c_table,
            R.mipmap.ic_c_files, R.mipmap.ic_c_exam,
            R.mipmap.icon_xuezafei, R.mipmap.ic_c_book};
    private String[] mTitles = {
            "班级成员", "班级通知", "今日学业",
            "发布学业", "检查学业", "课程表",
            "班级文件", "晨午检",
            "学杂费", "学业考察"};

    private List<TabEntity> teacherGridList = new ArrayList<>();
    private List<TabEntity> parentGridList = new ArrayList<>();

    PopupRecyclerView classPopupView = null;

    /**
     * Resets to the no-class state: prompt text, no current class, no popup, and an empty class
     * list. Used at start and when the server returns no classes.
     */
    private void initData() {

        tv_left.setText("请搜索学生进行关注");
        tv_left.setCompoundDrawables(null, null, down, null);
        currentClass = null;
        if (classPopupView != null)
            classPopupView.dismiss();
        classPopupView = null;
        classList = new ArrayList<>();
    }

    private HashMap<String, Integer> redPotMap;

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rv_grid = ViewUtil.findMyView(fragmentRootView, R.id.rv_grid);
        rv_grid.setBackgroundColor(getResources().getColor(R.color.colorDayWindowBackground));
        swipeLayout = ViewUtil.findMyView(fragmentRootView, R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // Teacher grid (teacherGridList) leaves out id 2. Its adapter positions map to ids
        // 0,1,3,4,5,6,7,8,9, so position 8 is id 9.
        teacherGridList.clear();
        for (int i = 0; i < mTitles.length; i++) {
            TabEntity entity = new TabEntity(mTitles[i], mIconUnselectIds[i]);
            entity.setIdInt(i);
            if (i != 2)
                teacherGridList.add(entity);
        }
        // Parent grid (parentGridList) leaves out ids 3, 4 and 8. Its positions map to ids
        // 0,1,2,5,6,7,9, so position 2 is id 2 and position 6 is id 9.
        parentGridList.clear();
        for (int i = 0; i < mTitles.length; i++) {
            TabEntity entity = new TabEntity(mTitles[i], mIconUnselectIds[i]);
            entity.setIdInt(i);
            if (i != 3 && i != 4 && i != 8)
                parentGridList.add(entity);
        }
        adapter = new GridAdapter(R.layout.item_myclasstab2, new ArrayList<>());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv_grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_grid.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
                final TabEntity model = (TabEntity) adapter.getData().get(position);
                // With no class selected, every grid cell does nothing.
                if (currentClass == null) {
                    return;
                }
                // Dispatch is on idInt, not position, so the two lists can leave out different
                // entries and still open the right screen.
                switch (model.getIdInt()) {
                    case 0:
                        Intent memberIntent = new Intent(getActivity(), ClassMemberActivity.class);
                        memberIntent.putExtra("classname", currentClass.getClassName());
                        memberIntent.putExtra("schoolid", currentClass.getSchoolId());
                        memberIntent.putExtra("classId", currentClass.getClassId());
                        memberIntent.putExtra("type", currentClass.getType());
                        startActivity(memberIntent);
                        break;
                    case 1:
                        openFragmentByJump(ClassNotifyFragment.class.getName(), false,
                                new FragmentDataEntity()
                                        .setFragmentTag(currentClass.getClassId())
                                        .setTitle(currentClass.getId())
                                        .setPosition(currentClass.getType()));
                        break;
                    case 2:
                        Intent homeworkIntent = new Intent(getActivity(), StudentHomeworkListFragment.class);
                        homeworkIntent.putExtra("date", DateUtil.getCurDateStr());
                        homeworkIntent.putExtra("type", 1);
                        homeworkIntent.putExtra("subjectId", "");
                        homeworkIntent.putExtra("classid", currentClass.getClassId());
                        homeworkIntent.putExtra("studentid", currentClass.getStudentId());
                        homeworkIntent.putExtra("studentname", currentClass.getStudentName());
                        // redPotMap is filled only by a successful parent badge request in
                        // onClassSwitch. Before that it can be null.
                        homeworkIntent.putExtra("redPotMap", redPotMap);
                        getActivity().startActivity(homeworkIntent);
                        break;
                    case 3:
                        openFragmentByJump(CreateHomeworkFragment.class.getName(), false);
                        break;
                    case 4:
                        openFragmentByJump(CheckHomeworkFragment.class.getName(), false);
                        break;
                    case 5:
                        openFragmentByJump(TimetableFragment.class.getName(), false,
                                new FragmentDataEntity()
                                        .setTitle(currentClass.getClassName())
                                        .setFragmentTag(currentClass.getClassId()));
                        break;
                    case 6:
                        openFragmentByJump(ClassFileFragment.class.getName(), false,
                                new FragmentDataEntity()
                                        .setFragmentTag(currentClass.getClassId())
                                        .setTitle(currentClass.getClassName()));
                        break;
                    case 7:
                        Intent morningCheckIntent = new Intent(getActivity(), MorningCheckActivity.class);
                        morningCheckIntent.putExtra("classId", currentClass.getClassId());
                        morningCheckIntent.putExtra("type", currentClass.getType()); //1 表示学生、2表示老师
                        startActivity(morningCheckIntent);
                        break;
                    case 8:
                        openFragmentByJump(TuitionFeeTableFragment.class.getName(), false,
                                new FragmentDataEntity()
                                        .setFragmentTag(currentClass.getClassId())
                                        .setTitle(currentClass.getClassName()));
                        break;
                    case 9:
                        openFragmentByJump(ClassCheckFragment.class.getName(), false,
                                new FragmentDataEntity()
                                        .setFragmentTag(currentClass.getClassId())
                                        .setTitle(currentClass.getId())
                                        .setFragmentId(currentClass.getClassName())
                                        .setPosition(currentClass.getType()));
                        break;
                }

            }
        });
        rv_grid.setAdapter(adapter);

        this.reqClassAttention();

        // Switches to the class whose id equals the posted string. onClassSwitch runs before
        // currentClass is replaced, so it receives the previous class as oldClass.
        addSubscribe(RxBus.INSTANCE.toObservable(String.class, FIRSTTABFRAGMENT_ITEM_CLICK).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s) && classList != null) {
                    for (int i = 0; i < classList.size(); i++) {
                        if (s.equals(classList.get(i).getId())) {
                            onClassSwitch(currentClass, classList.get(i));
                            currentClass = classList.get(i);
                            currentTitle();
                        }
                    }
                }
            }
        }));
        addSubscribe(RxBus.INSTANCE.toObservable(String.class, CLASS_REFRESH).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Only a payload equal to the tag string itself triggers a reload.
                if (CLASS_REFRESH.equals(s)) {
                    onRefresh();
                }
            }
        }));


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tv_left.getId()) {
            // The popup exists only after a non-empty class list has been loaded. Until then
            // tapping the title does nothing.
            if (classPopupView != null)
                classPopupView.toggle();
        } else if (view.getId() == iv_right.getId()) {
            openFragmentByJump(ClassSearchFragment.class.getName(), true,
                    new FragmentDataEntity().setPosition(0));
        }
    }

    public void dismiss() {
        if (classPopupView != null)
            classPopupView.dismiss();
    }

    @Override
    public void onRefresh() {
        this.reqClassAttention();
    }

    /**
     * A null new class falls back to the current one. With neither, nothing happens. Only parent
     * classes (type 1) load badge counts.
     */
    @Override
    public void onClassSwitch(ClassEntity oldClass, ClassEntity newClass) {
        if (newClass == null) {
            newClass = currentClass;
        }
        if (newClass == null) {
            return;
        }
        // Sent before the count request, whether or not that request later succeeds.
        RxBus.INSTANCE.send(new RedPotBean(RedPotBean.TYPE_CLASSNOTCONFORMNUM), "RedPotBean");

        // Positions 1, 2 and 6 are parentGridList positions, meaning ids 1, 2 and 9. They are
        // cleared first, so a class with no unread items shows no badges.
        if (newClass.getType() == 1) {
            parentGridList.get(1).setUnReadCount(0);
            adapter.notifyItemChanged(1);

            parentGridList.get(2).setUnReadCount(0);
            adapter.notifyItemChanged(2);

            parentGridList.get(6).setUnReadCount(0);
            adapter.notifyItemChanged(6);

            RequestUtil.reqClassNotConformNum(newClass.getId(), new HandleErrorSubscriber<ResponseJson<RedPotBean>>() {
                @Override
                public void onNext(final ResponseJson<RedPotBean> model) {
                    if (model == null || model.getData() == null) {
                        return;
                    }
                    if (model.getCode() == 200) {
                        final RedPotBean data = model.getData();
                        redPotMap = data.getHomeworkCount();
                        data.setType(RedPotBean.TYPE_CLASSNOTCONFORMNUM);
                        // Counts are pushed to the bus and the grid only when their sum is
                        // positive. For example, 0 + 0 + 0 leaves the cleared badges from above in
                        // place.
                        if (data.getHomework() + data.getClassMessage() + data.getClassPerformance() > 0) {
                            RxBus.INSTANCE.send(data, "RedPotBean");
                            parentGridList.get(1).setUnReadCount(data.getClassMessage());
                            parentGridList.get(2).setUnReadCount(data.getHomework());
                            parentGridList.get(6).setUnReadCount(data.getClassPerformance());
                            adapter.notifyItemChanged(1);
                            adapter.notifyItemChanged(2);
                            adapter.notifyItemChanged(6);
                        }
                    }
                }
            });
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the popup so it does not stay open over the content after the fragment stops or
        // its view is destroyed.
        if (classPopupView != null)
            classPopupView.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (classPopupView != null)
            classPopupView.dismiss();
    }

    private List<ClassEntity> classList;

    /**
     * An empty or null list returns early and keeps the previous classList and popup. Otherwise
     * any older popup is closed and replaced, so only one exists at a time.
     */
    private void initPopView(final List<ClassEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        classList = list;
        FrameLayout frameLayout = ViewUtil.findMyView(fragmentRootView, R.id.fl_content);
        if (classPopupView != null) {
            classPopupView.dismiss();
            classPopupView = null;
        }
        classPopupView = new PopupRecyclerView(frameLayout);
        classPopupView.setAdapter(new BaseQuickAdapter<ClassEntity, BaseViewHolder>(R.layout.item_class_popup, classList) {

            @Override
            protected void convert(BaseViewHolder helper, final ClassEntity item) {
                if (item == null)
                    return;
                helper.setVisible(R.id.tv_defaule_school, false);
                // The student id is stored as the cancel button's tag and read back by its click
                // listener below.
                ViewUtil.findMyView(helper.itemView, R.id.tv_cancel_school).setTag(item.getStudentId());

                ViewUtil.findMyView(helper.itemView, R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compares by reference against currentClass. Tapping the class already
                        // selected only closes the popup.
                        if (item != currentClass) {
                            onClassSwitch(currentClass, item);
                            currentClass = item;
                            currentTitle();
                            reqClassCarousel(currentClass.getClassId());
                        }
                        classPopupView.toggle();
                    }
                });

                // Only parent rows can be swiped to reveal the unfollow button.
                if (1 == item.getType()) {//家长端
                    ((SwipeLayout) ViewUtil.findMyView(helper.itemView, R.id.layout_swipe)).setSwipeEnabled(true);
                    helper.setText(R.id.swip_dragview, "我是家长：" + item.getClassName() + " - " + item.getStudentName());
                    ViewUtil.findMyView(helper.itemView, R.id.tv_cancel_school).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqclassStudentUnAttention((String) view.getTag());
                            // Looks up the row by the item rather than the bound position, because
                            // earlier removals can shift positions.
                            int pos = ((BaseQuickAdapter) classPopupView.getAdapter()).getData().indexOf(item);
                            ((BaseQuickAdapter) classPopupView.getAdapter()).remove(pos);
                        }
                    });
                } else if (2 == item.getType()) {//老师端
                    ((SwipeLayout) ViewUtil.findMyView(helper.itemView, R.id.layout_swipe)).setSwipeEnabled(false);
                    helper.setText(R.id.swip_dragview, "我是老师：" + item.getClassName());
                    // The listener is cleared because the holder may have been a parent row before
                    // being recycled.
                    ViewUtil.findMyView(helper.itemView, R.id.tv_cancel_school).setOnClickListener(null);
                }
            }
        }).setOnToggleLisener(new PopupRecyclerView.OnToggleLisener() {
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


    ClassEntity currentClass;

    /**
     * Picks the grid list and title for currentClass. A type other than 1 or 2 leaves the previous
     * grid and title unchanged.
     */
    private void currentTitle() {
        if (currentClass != null) {
            if (1 == currentClass.getType()) {//家长端
                tv_left.setText("我是家长：" + currentClass.getClassName() + " - " + currentClass.getStudentName());
                adapter.setNewData(parentGridList);
            } else if (2 == currentClass.getType()) {//老师端
                // Positions 1, 2 and 8 in teacherGridList are ids 1, 3 and 9. Teacher badges are
                // always reset to zero here.
                teacherGridList.get(1).setUnReadCount(0);
                teacherGridList.get(2).setUnReadCount(0);
                teacherGridList.get(8).setUnReadCount(0);
                tv_left.setText("我是老师：" + currentClass.getClassName());
                adapter.setNewData(teacherGridList);
            }
        }
    }

    /**
     * 请求班级关注
     */
    private void reqClassAttention() {
        if (classPopupView != null)
            classPopupView.dismiss();
        // Uses the account's mobile number as the key for the followed-class list.
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().classAttention(accountEntity.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ClassEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassEntity>> model) {
                        // Stops the pull-to-refresh spinner, as onError does.
                        swipeLayout.setRefreshing(false);
                        if (model == null || model.getData() == null || model.getData().isEmpty()) {
                            initData();
                            return;
                        }
                        // The first returned class becomes current. Passing it as both old and new
                        // loads its badge counts before currentTitle swaps in the grid list.
                        currentClass = model.getData().get(0);
                        onClassSwitch(currentClass, currentClass);
                        currentTitle();
                        initPopView(model.getData());
                        reqClassCarousel(currentClass.getClassId());
                    }
                });

    }

    private void reqClassCarousel(String classId) {
        App.getApiXiaoanbao1().classCarousel(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ClassEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassEntity>> model) {
                        // Entries that are null or have an empty url are skipped. The banner view
                        // is optional in the layout.
                        if (model == null || model.getData() == null)
                            return;
                        List<String> images = new ArrayList<>();
                        for (ClassEntity entity : model.getData()) {
                            if (entity != null && !TextUtils.isEmpty(entity.getUrl()))
                                images.add(entity.getUrl());
                        }
                        Banner banner = ViewUtil.findMyView(fragmentRootView, R.id.banner);
                        if (banner != null)
                            banner.setImages(images)
                                    .setImageLoader(GlideImageLoader.getInstance())
                                    .setAutoPlay(true)
                                    .setEndless(true)
                                    .start();

                    }
                });
    }

    /**
     * 取消关注学生
     */
    private void reqclassStudentUnAttention(String studentId) {
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().classStudentUnAttention(accountEntity.getMobile(), studentId)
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
                    public void onNext(ResponseJson model) {
                        if (model == null || model.getCode() != 200)
                            return;
                        Toast.makeText(App.app, "已取消关注", Toast.LENGTH_SHORT).show();
                        // Reloads the class list after the server accepts the unfollow. This
                        // replaces the popup and may change the current class.
                        onRefresh();
                    }
                });
    }


    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_my_class_tab;
    }


    public static final String FIRSTTABFRAGMENT_ITEM_CLICK = "FIRSTTABFRAGMENT_ITEM_CLICK";
    public static final String CLASS_REFRESH = "CLASS_REFRESH";

    public static final String KEY_CURUSER_INDENTY = "KEY_CURUSER_INDENTY";
    public static final String KEY_IS_CLASS = "KEY_IS_CLASS";

}

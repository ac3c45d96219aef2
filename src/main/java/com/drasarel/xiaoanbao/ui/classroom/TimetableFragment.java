/*
 * Shows a class's weekly timetable: one list per weekday from Monday to Friday, under a tab bar
 * with the five day names, plus a free-text content line. A single curriculum request returns
 * every lesson. getDayLessons then splits the lessons by day, pads missing lesson numbers 1 to 8
 * with blank rows, and binds each day to its own RecyclerView. The class id and class name come
 * from the fragment arguments.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.LessonEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.TimetableResponseData;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 班级课程表，周一至周五
 */
public class TimetableFragment extends BaseTitleBarFragment {

    CommonTabLayout tl_timetable;
    /**
     * rv_1 to rv_5 hold Monday to Friday, matching day values 0 to 4 in getDayLessons.
     */
    RecyclerView rv_1, rv_2, rv_3, rv_4, rv_5;
    TextView tv_content;

    @Override
    protected void initTitlebar() {
        // The class name from the arguments is used only for the title.
        classname = fragmentDataEntity.getTitle();
        tv_title.setText(classname + "课程表");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The fragment tag carries the class id that reqClassCurriculum sends.
        classId = fragmentDataEntity.getFragmentTag();
        tl_timetable = ViewUtil.findMyView(fragmentRootView, R.id.tl_timetable);
        rv_1 = ViewUtil.findMyView(fragmentRootView, R.id.rv_1);
        rv_2 = ViewUtil.findMyView(fragmentRootView, R.id.rv_2);
        rv_3 = ViewUtil.findMyView(fragmentRootView, R.id.rv_3);
        rv_4 = ViewUtil.findMyView(fragmentRootView, R.id.rv_4);
        rv_5 = ViewUtil.findMyView(fragmentRootView, R.id.rv_5);
        tv_content = ViewUtil.findMyView(fragmentRootView, R.id.tv_content);
        rv_1.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_1.setHasFixedSize(true);
        rv_2.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_3.setHasFixedSize(true);
        rv_3.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_3.setHasFixedSize(true);
        rv_4.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_4.setHasFixedSize(true);
        rv_5.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_5.setHasFixedSize(true);
        // The tabs are built before the request is sent. The five lists have no adapter until a
        // reply with data arrives.
        inflaterTabLayout();
        reqClassCurriculum();
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_timetable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * Index i is also the day value passed to getDayLessons, so 0 means Monday.
     */
    String[] titles = {"星期一", "星期二", "星期三", "星期四", "星期五"};

    /**
     * Filled by inflaterTabLayout and never cleared, so each call appends five more tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private void inflaterTabLayout() {
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tl_timetable.setTabData(mTabEntities);
    }

    String classId = "";

    private void reqClassCurriculum() {
        App.getApiXiaoanbao1().classCurriculum(classId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<TimetableResponseData>>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ResponseJson<TimetableResponseData> bean) {
                        // Errors and empty replies leave tv_content and all five lists unset.
                        if (bean != null && bean.getData() != null) {
                            tv_content.setText(bean.getData().getContent());
                            allLessons = bean.getData().getCurriculums();
                            // Each call builds and binds one day's list. The returned lists are
                            // not kept.
                            getDayLessons(0);
                            getDayLessons(1);
                            getDayLessons(2);
                            getDayLessons(3);
                            getDayLessons(4);
                        }
                    }
                });
    }

    List<LessonEntity> allLessons;

    String classname = "";

    /**
     * A linear scan that returns true at the first lesson with that number, so duplicate numbers
     * count once.
     */
    private boolean hasLesson(List<LessonEntity> lessons, int lessonNumber) {
        for (int i = 0; i < lessons.size(); i++) {
            if (lessonNumber == lessons.get(i).getLessonNumber()) {
                return true;
            }
        }
        return false;
    }

    private List<LessonEntity> getDayLessons(int day) {
        List<LessonEntity> dayLessons = new ArrayList<>();
        // allLessons is null until a reply with data arrives; while it is null, every day comes
        // out empty.
        if (allLessons != null) {
            for (int i = 0; i < allLessons.size(); i++) {
                if (day == allLessons.get(i).getDayOfTheWeek()) {
                    dayLessons.add(allLessons.get(i));
                }
            }
        }
        // A day with no lessons returns before the switch, so its RecyclerView gets no adapter and
        // shows nothing.
        if (dayLessons.size() == 0) return dayLessons;
        // Lookups run against this unpadded copy because dayLessons grows while the gaps are
        // filled.
        List<LessonEntity> unpadded = new ArrayList<>();
        unpadded.addAll(dayLessons);
        // One blank entity fills every gap. Its name is a single space, so convert always has a
        // non-null name to test for "放学".
        LessonEntity blank = new LessonEntity();
        blank.setName(" ");
        // Lesson numbers 1 to 8 are checked, and a missing number i gets the blank inserted at
        // index i - 1. When the day's lessons arrive sorted by number, this puts each row in its
        // numbered slot: lessons 1, 2 and 4 become [1, 2, blank, 4, blank, blank, blank, blank].
        int count = 9;
        for (int i = 1; i < count; i++) {
            boolean found = hasLesson(unpadded, i);
            if (!found) {
                dayLessons.add(i - 1, blank);
            }
        }
        // Day values 0 to 4 bind to rv_1 to rv_5. The five adapters are identical: each shows the
        // lesson name and paints rows whose name contains "放学" with #59AF3A. Any other day value
        // is padded but bound to no list.
        switch (day) {
            case 0:
                BaseQuickAdapter one = new BaseQuickAdapter<LessonEntity, BaseViewHolder>(R.layout.item_timetable, dayLessons) {
                    @Override
                    protected void convert(BaseViewHolder helper, LessonEntity item) {
                        helper.setText(R.id.tv, item.getName());
                        if (item.getName().contains("放学")) {
                            helper.setBackgroundColor(R.id.tv, Color.parseColor("#59AF3A"));
                        }
                    }
                };
                rv_1.setAdapter(one);
                break;
            case 1:
                BaseQuickAdapter two = new BaseQuickAdapter<LessonEntity, BaseViewHolder>(R.layout.item_timetable, dayLessons) {
                    @Override
                    protected void convert(BaseViewHolder helper, LessonEntity item) {
                        helper.setText(R.id.tv, item.getName());
                        if (item.getName().contains("放学")) {
                            helper.setBackgroundColor(R.id.tv, Color.parseColor("#59AF3A"));
                        }
                    }
                };
                rv_2.setAdapter(two);
                break;
            case 2:
                BaseQuickAdapter three = new BaseQuickAdapter<LessonEntity, BaseViewHolder>(R.layout.item_timetable, dayLessons) {
                    @Override
                    protected void convert(BaseViewHolder helper, LessonEntity item) {
                        helper.setText(R.id.tv, item.getName());
                        if (item.getName().contains("放学")) {
                            helper.setBackgroundColor(R.id.tv, Color.parseColor("#59AF3A"));
                        }
                    }
                };
                rv_3.setAdapter(three);
                break;
            case 3:
                BaseQuickAdapter four = new BaseQuickAdapter<LessonEntity, BaseViewHolder>(R.layout.item_timetable, dayLessons) {
                    @Override
                    protected void convert(BaseViewHolder helper, LessonEntity item) {
                        helper.setText(R.id.tv, item.getName());
                        if (item.getName().contains("放学")) {
                            helper.setBackgroundColor(R.id.tv, Color.parseColor("#59AF3A"));
                        }
                    }
                };
                rv_4.setAdapter(four);
                break;
            case 4:
                BaseQuickAdapter five = new BaseQuickAdapter<LessonEntity, BaseViewHolder>(R.layout.item_timetable, dayLessons) {
                    @Override
                    protected void convert(BaseViewHolder helper, LessonEntity item) {
                        helper.setText(R.id.tv, item.getName());
                        if (item.getName().contains("放学")) {
                            helper.setBackgroundColor(R.id.tv, Color.parseColor("#59AF3A"));
                        }
                    }
                };
                rv_5.setAdapter(five);
                break;
        }
        // Returns the same padded list instance that was given to the adapter.
        return dayLessons;
    }
}

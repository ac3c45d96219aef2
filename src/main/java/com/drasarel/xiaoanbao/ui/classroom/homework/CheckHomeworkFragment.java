/*
 * For a chosen subject and date, this screen lists the grades that have homework and lets the user
 * expand a grade to see which of its students have finished. Binding the view requests the
 * subjects. Binding the first subject row then selects it and requests its grades. Later subject
 * taps, the date arrows, the calendar and the student label all re-request grades using the shared
 * subjectId and date fields. Each grade row has a TwoGridViewHelper at the same index in
 * gridViewHelperList, and the list is rebuilt whenever the rows are replaced. The group label
 * instead shows a group tree: its top-level nodes become rows and their children go straight into
 * the helpers.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
学生作业签收
 */
public class CheckHomeworkFragment extends BaseTitleBarFragment {

    /**
     * Created on first use and reused afterwards, so the isAdded check in handleCalendarDate can
     * stop the same dialog from being shown twice.
     */
    CalendarDialogMd calendarDialog;

    TextView tv_label_student;
    TextView tv_label_group;
    RecyclerView rv_course;
    RecyclerView rv_grade;
    TextView tv_date;
    /**
     * The subject row that is currently highlighted; it is passed to changeColor as the row to
     * clear when another subject is tapped.
     */
    private View courseItemView;
    private ImageView iv_next;
    private ImageView iv_pre;
    BaseQuickAdapter<FileEntity, BaseViewHolder> adapter_course;
    BaseQuickAdapter<FileEntity, BaseViewHolder> adapter_grade;
    // 当前时间
    String date = DateUtil.getCurDateStr();
    /**
     * Empty until a subject is chosen; the course adapter's bind uses this emptiness to
     * auto-select the first row, and every grade and student request sends this value.
     */
    String subjectId = "";
    /**
     * Holds one helper per grade row, in the same order as adapter_grade's data;
     * reqclassHomeworkGrades and reqClassGroupTree clear and refill it each time they replace the
     * rows.
     */
    List<TwoGridViewHelper> gridViewHelperList = new ArrayList<TwoGridViewHelper>();
    /**
     * True while a grade request is in flight; the date arrows and the student label ignore taps
     * until a callback sets it back to false.
     */
    private boolean isLoading = false;
    /**
     * The backing list for adapter_course; reqclassHomeworkSubjects refills it in place.
     */
    List<FileEntity> lessons = new ArrayList<>();
    @Override
    protected void initTitlebar() {
        tv_title.setText("学生学业");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_check_homework;
    }

    /**
     * Wires the views and click listeners and builds both adapters, then requests the subjects
     * last, so the adapters already exist when that answer arrives on the main thread.
     */
    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        iv_next = ViewUtil.findMyView(fragmentRootView, R.id.iv_next);
        iv_pre = ViewUtil.findMyView(fragmentRootView,R.id.iv_pre);
        tv_date = ViewUtil.findMyView(fragmentRootView, R.id.tv_date);
        tv_date.setOnClickListener(this);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // The label starts from the same current-date source as the date field, so both show the
        // same day.
        tv_date.setText(DateUtil.getCurDateStr());

        tv_label_student = ViewUtil.findMyView(fragmentRootView, R.id.tv_label_student);
        tv_label_group = ViewUtil.findMyView(fragmentRootView, R.id.tv_label_group);
        tv_label_student.setOnClickListener(this);
        tv_label_group.setOnClickListener(this);
        rv_course = ViewUtil.findMyView(fragmentRootView, R.id.rv_course);
        rv_grade = ViewUtil.findMyView(fragmentRootView, R.id.rv_grade);
        rv_course.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_grade.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A tap stores the tapped subject's id, moves the highlight from the previous row to this
        // one, and reloads grades for that subject and the current date.
        rv_course.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                subjectId = ((FileEntity)adapter.getItem(position)).getId();
                changeColor(view, courseItemView);
                courseItemView = view;
                reqclassHomeworkGrades();
            }
        });
        adapter_course = new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_courselis2, lessons) {
            @Override
            protected void convert(BaseViewHolder helper, FileEntity item) {
                helper.setText(R.id.tv_filename, item.getName());
                // The first row becomes the current subject, and its grades are requested, until a
                // subject is chosen; a later bind keeps the chosen one.
                if (adapter_course.getData().indexOf(item) == 0 && TextUtils.isEmpty(subjectId)) {
                    subjectId = item.getId();
                    courseItemView = helper.itemView;
                    changeColor(courseItemView, null);
                    reqclassHomeworkGrades();
                }
            }
        };
        rv_course.setAdapter(adapter_course);

        // Each row is a grade name plus a container that its helper fills; the container is
        // emptied on every bind so a recycled row does not keep another grade's grids.
        adapter_grade = new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.fragment_title_two_rv2, new ArrayList<FileEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, final FileEntity item) {
                ViewGroup two_rv = helper.getView(R.id.ll_two_rv);
                two_rv.removeAllViews();

                // indexOf returns the first equal element, so the position stored below is the
                // row's index in the data list, and that same index selects the helper in
                // gridViewHelperList.
                final int position = adapter_grade.getData().indexOf(item);
                final String gradeId = item.getId();
                helper.setText(R.id.tv_classname, item.getName());
                // The row position and grade id are stored as tags on the name view, using view
                // ids as tag keys, so the shared click listener can read them back.
                helper.getView(R.id.tv_classname).setTag(R.id.ll_itemview, position);
                helper.getView(R.id.tv_classname).setTag(R.id.tv_classname, gradeId);

                helper.getView(R.id.tv_classname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int positionIndex = (Integer) v.getTag(R.id.ll_itemview);
                        TwoGridViewHelper helper = gridViewHelperList.get(positionIndex);
                        // toggle shows or hides this row's grids inside its own container;
                        // students are fetched only while the helper reports its grid as not yet
                        // loaded.
                        helper.toggle(ViewUtil.findMyView((ViewGroup) v.getParent(), R.id.ll_two_rv));
                        if (!helper.isGridLoaded())
                            reqclassHomeworkStudentIsFinish((String) v.getTag(R.id.tv_classname), positionIndex);
                    }
                });
            }
        };
        rv_grade.setAdapter(adapter_grade);
        reqclassHomeworkSubjects();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                handleCalendarDate();
                break;
            // Moves the date back one day and reloads the grades; both arrows update the field and
            // the label together so they stay in step.
            case R.id.iv_pre:
                if (isLoading) {
                    return;
                }
                if (calendarDialog == null) {
                    calendarDialog = new CalendarDialogMd();
                }
                date = DateUtil.getPreDateStr(date);
                tv_date.setText(date);
                reqclassHomeworkGrades();
                break;

            case R.id.iv_next:
                if (isLoading) {
                    return;
                }
                if (calendarDialog == null) {
                    calendarDialog = new CalendarDialogMd();
                }
                date = DateUtil.getNextDateStr(date);
                tv_date.setText(date);
                reqclassHomeworkGrades();
                break;
            // The back arrow in the title bar closes the hosting activity.
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.tv_label_student:
                if (isLoading) {
                    return;
                }
                // The student label becomes highlighted and the group label is cleared, then the
                // grade rows are reloaded for the current subject and date.
                changeColor(tv_label_student, tv_label_group);
                reqclassHomeworkGrades();
                break;
            // Switches the rows to the group tree; unlike the other reload triggers, this branch
            // does not check isLoading.
            case R.id.tv_label_group:
                changeColor(tv_label_group, tv_label_student);
                reqClassGroupTree();
                break;
        }
    }

    /*
    设置选中时的颜色显示
     */
    void changeColor(View select, View noSelect) {
        if (noSelect != null)
            noSelect.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (select != null) {
            select.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        }
    }

    /*
    点击显示时间选择
     */

    void handleCalendarDate() {
        if (calendarDialog == null) {
            calendarDialog = new CalendarDialogMd();
        }
        if (!calendarDialog.isAdded()) {
            calendarDialog.show(getChildFragmentManager());
        }
        calendarDialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                CheckHomeworkFragment.this.date = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD);
                tv_date.setText(CheckHomeworkFragment.this.date);
                if (calendarDialog != null) {
                    calendarDialog.dismissAllowingStateLoss();
                }
                reqclassHomeworkGrades();
            }
        });
    }

    /**
     * 请求作业科目列表
     */
    private void reqclassHomeworkSubjects() {
        // The network call runs on the io scheduler and its callbacks run on the main thread. A
        // non-empty answer replaces lessons, and the rebind lets the adapter auto-select the first
        // subject while subjectId is still empty. A null or empty answer keeps the old list, and
        // errors are only printed.
        App.getApiXiaoanbao1().classHomeworkSubjects().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> listResponseJson) {
                        if(listResponseJson!=null&&listResponseJson.getData()!=null&&!listResponseJson.getData().isEmpty()){
                            lessons.clear();
                            lessons.addAll(listResponseJson.getData());
                            adapter_course.setNewData(lessons);
                        }

                    }

                });
    }

    /**
     * Clears the grade rows before the request so that stale rows cannot be expanded against a
     * helper list that is about to change. It then fetches the grades for the current subjectId
     * and date.
     */
    private void reqclassHomeworkGrades() {
        isLoading = true;
        adapter_grade.setNewData(new ArrayList<FileEntity>());
        App.getApiXiaoanbao1().classHomeworkGrades(subjectId, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {

                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        e.printStackTrace();
                        Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> listResponseJson) {
                        isLoading = false;
                        if (listResponseJson != null){
                            // A code other than 200 only shows a notice; any data that came back
                            // is still shown below.
                            if(200 != listResponseJson.getCode()){
                                Toast.makeText(App.app, "没有留学业", Toast.LENGTH_SHORT).show();
                            }
                            if(listResponseJson.getData()!=null){
                                adapter_grade.setNewData(listResponseJson.getData());
                                // The helpers are rebuilt one per returned grade. Each is stamped
                                // with the date and subjectId held when the answer arrives, so
                                // index i of the list always matches row i.
                                gridViewHelperList.clear();
                                for (int i = 0; i < listResponseJson.getData().size(); i++) {
                                    TwoGridViewHelper helper = new TwoGridViewHelper(getActivity());
                                    helper.setDate(date);
                                    helper.setSubjectId(subjectId);
                                    gridViewHelperList.add(helper);
                                }
                            }

                        } else {
                            Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The position indexes gridViewHelperList, the same index the grade row was bound with; the
     * answer fills that row's helper even if the list has been rebuilt since.
     */
    private void reqclassHomeworkStudentIsFinish(String gradeId, final int position) {
        // The helper is looked up before the request, so the answer fills that helper object even
        // if the list is rebuilt while the request is running.
        final TwoGridViewHelper helper = gridViewHelperList.get(position);
        Log.d("reqclassHomework", gradeId);
        App.getApiXiaoanbao1().classHomeworkStudentIsFinish(subjectId, date, gradeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> listResponseJson) {
                        if (listResponseJson != null && listResponseJson.getData() != null) {

                            List<FileEntity> notFinished = new ArrayList<FileEntity>();
                            List<FileEntity> finished = new ArrayList<FileEntity>();
                            for (int i = 0; i < listResponseJson.getData().size(); i++) {
                                FileEntity student= listResponseJson.getData().get(i);
                                // Students are split by their checked flag; for example, flags
                                // true, false, true give two finished students and one unfinished.
                                if (student.isChecked())
                                    finished.add(student);
                                else
                                    notFinished.add(student);

                            }
                            helper.setNotFinishData(notFinished);
                            helper.setFinishData(finished);

                        }
                    }

                });
    }

    /**
     * 请求班组架构树
     */
    private void reqClassGroupTree() {
        // Clears the rows, then requests the group tree for the mobile number of the current
        // account.
        adapter_grade.setNewData(new ArrayList<FileEntity>());
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().classGroupTree2(accountEntity.getMobile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> listFileResponseJson) {
                        if (listFileResponseJson != null){
                            // An empty list is set as the rows and the helpers are cleared before
                            // the answer is parsed; the server's message is shown whatever its
                            // code.
                            List<FileEntity> gradeList = new ArrayList<FileEntity>();
                            adapter_grade.setNewData(gradeList);
                            gridViewHelperList.clear();
                            Toast.makeText(App.app, listFileResponseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            if (listFileResponseJson.getData() != null) {
                                for (int i = 0; i < listFileResponseJson.getData().size(); i++) {
                                    // Nodes whose parentId is "0" become rows, and each one is
                                    // paired with a type-1 helper appended in the same order.
                                    if ("0".equals(listFileResponseJson.getData().get(i).getParentId())) {
                                        gradeList.add(listFileResponseJson.getData().get(i));

                                        TwoGridViewHelper helper = new TwoGridViewHelper(getActivity());
                                        helper.setType(1);
                                        helper.setDate(date);
                                        helper.setSubjectId(subjectId);
                                        gridViewHelperList.add(helper);
                                    }
                                }

                                // For each row, the children are all nodes whose parentId equals
                                // that row's id, and they go into the helper at the same index.
                                // For example, with rows of ids 5 and 7, the nodes with parentId 7
                                // go to helper 1.
                                for (int i = 0; i < gradeList.size(); i++) {
                                    List<FileEntity> members = new ArrayList<FileEntity>();
                                    for (int ii = 0; ii < listFileResponseJson.getData().size(); ii++) {
                                        if (gradeList.get(i).getId().equals(listFileResponseJson.getData().get(ii).getParentId())) {
                                            members.add(listFileResponseJson.getData().get(ii));
                                        }
                                    }
                                    gridViewHelperList.get(i).setNotFinishData(members);
                                }
                                // The now-filled list is set again so the adapter redraws with the
                                // rows and their helpers ready.
                                adapter_grade.setNewData(gradeList);
                            }
                        } else {
                            Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

}

/*
 * Provides a search screen with two modes, chosen by the position read in initTitlebar. Mode 1
 * searches the students of one class by name. Any other value searches by teacher phone number and
 * lists that teacher's classes. Tapping a class opens a new instance of this fragment in mode 1
 * for that class, and tapping a student opens the student detail screen. The search bar sits in
 * ll_refresh above the list rather than inside it, and refresh and load-more only stop their
 * indicators, since each search replaces the whole result.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.drasarel.xiaoanbao.util.AMUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.text.ClearWriteEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassSearchFragment extends RefreshListFragment2 {
    ClearWriteEditText et_search;
    /**
     * Defaults to 0, which means teacher search, until initTitlebar copies the position in.
     */
    int type = 0;
    String classId = "";
    String className = "";

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter type and the class fields follow type, which only initTitlebar sets. If this
        // runs first, type is still 0 and the teacher adapter is chosen. classId and className are
        // filled only in mode 1, from the tag and title set by the teacher-result click.
        if(1==type){
            classId = fragmentDataEntity.getFragmentTag();
            className = fragmentDataEntity.getTitle();
           return new BaseQuickAdapter<StudentEntity, BaseViewHolder>(R.layout.item_filelist,new ArrayList<StudentEntity>()) {
                @Override
                protected void convert(BaseViewHolder holder, StudentEntity item) {
                    holder.setText(R.id.tv_filename,item.getName());
                    holder.setText(R.id.tv_action,"进入");
                }
            };
        }else{
            return new BaseQuickAdapter<TeacherEntity, BaseViewHolder>(R.layout.item_filelist,new ArrayList<TeacherEntity>()) {
                @Override
                protected void convert(BaseViewHolder holder, TeacherEntity item) {
                    holder.setText(R.id.tv_filename,item.getClassName());
                    holder.setText(R.id.tv_action,"进入");
                }
            };
        }

    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Load-more stays off, because each search returns one full list.
        adapter.setEnableLoadMore(false);
        swipeLayout.setRefreshing(false);
        // Inflating with swipeLayout as parent gives layout params without attaching the view. The
        // view is then inserted into ll_refresh ahead of swipeLayout, by removing and re-adding
        // it, so the bar stays fixed above the scrolling list.
        View view = inflater.inflate(R.layout.activity_search,swipeLayout,false);
        et_search = ViewUtil.findMyView(view, R.id.et_search);
        if(type==1){
            et_search.setHint("请输入学生姓名");
            et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        }else {
            et_search.setHint("请输入教师手机号");
            et_search.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        ViewUtil.findMyView(view,R.id.btn_search).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only key events with the Enter key code start a search. Editor actions that
                // arrive with a null event are ignored, and false lets default handling continue.
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    // The trimmed text is the query in both modes: a student name in mode 1, a
                    // phone number otherwise.
                    String phone = et_search.getText().toString().trim();
                    AMUtils.onInactive(App.app,et_search);
                    if(type==1){
                        reqClassSearchStudent(phone);
                    }else {
                        reqClassSearchTeacher(phone);
                    }
                }
                return false;
            }
        });
        ll_refresh.removeView(swipeLayout);
        ll_refresh.addView(view);
        ll_refresh.addView(swipeLayout);
        // Returning null means no header is added to the adapter, because the view was already
        // placed in ll_refresh.
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(1==type){
            StudentEntity entity = (StudentEntity)adapter.getData().get(position);
            // Passes the student id as the tag, the class name as the title and the class id as
            // the fragment id.
            openFragmentByJump(StudentDetialFragment.class.getName(),true,new FragmentDataEntity().setFragmentTag(entity.getId()).setTitle(className).setFragmentId(classId));
        }else {
            TeacherEntity entity = (TeacherEntity) adapter.getData().get(position);;
            // Position 1 makes the new instance a student search. The class id and name it
            // receives as tag and title are read back in initAdapter.
            openFragmentByJump(ClassSearchFragment.class.getName(),true,new FragmentDataEntity().setPosition(1).setFragmentTag(entity.getClassId()).setTitle(entity.getClassName()));
        }
    }

    @Override
    protected void initTitlebar() {
        type = fragmentDataEntity.getPosition();
        if(type==1) {
            tv_title.setText("搜索学生");
        }else{
            tv_title.setText("搜索教师任课班级");
        }
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_search){
            String phone = et_search.getText().toString().trim();
            if(type==1){
                reqClassSearchStudent(phone);
            }else {
                reqClassSearchTeacher(phone);
            }
        }else if(v.getId()==iv_left.getId()) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {
        // Only stops the spinner; a pull does not rerun the last search.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Empty input sends no request and keeps the current results. A null or empty response clears
     * the list and shows a toast. Errors are only printed.
     */
    private void reqClassSearchTeacher(String phone) {
        if(TextUtils.isEmpty(phone)){
            return;
        }
        App.getApiXiaoanbao1().classSearchTeacher(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<TeacherEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<TeacherEntity>> listResponseJson) {
                        if (listResponseJson!=null&&listResponseJson.getData()!=null&&!listResponseJson.getData().isEmpty()) {
                            adapter.setNewData(listResponseJson.getData());
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.setNewData(new ArrayList<TeacherEntity>());
                            adapter.setEnableLoadMore(false);
                            Toast.makeText(App.app,"没有您查询的教师",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void reqClassSearchStudent(String phone) {
        // Besides the query, a non-empty classId is needed, and it is set only in mode 1. Without
        // it nothing is sent.
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(classId)){
            return;
        }
        App.getApiXiaoanbao1().classSearchStudent(phone,classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<StudentEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<StudentEntity>> listResponseJson) {
                        // A null or empty response clears the list and shows a toast. A non-empty
                        // one replaces the list.
                        if (listResponseJson!=null&&listResponseJson.getData()!=null&&!listResponseJson.getData().isEmpty()) {
                            adapter.setNewData(listResponseJson.getData());
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.setNewData(new ArrayList<StudentEntity>());
                            adapter.setEnableLoadMore(false);
                            Toast.makeText(App.app,"没有您查询的学生",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

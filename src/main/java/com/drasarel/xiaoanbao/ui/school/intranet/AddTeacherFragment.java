/*
 * Collects a new teacher's phone, name, gender and subjects and saves them through the API for the
 * class given in the fragment data. initTitlebar binds the views and at once starts
 * reqgetSchoolSubject. That call replaces allSubject with the school's subjects and fills the
 * checkbox layout with their names in the same order. reqsaveTeacher relies on that shared order:
 * checkbox i maps to allSubject.get(i), and the ids of the checked ones are joined with commas. A
 * reply with code 200 finishes the hosting activity.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.videogo.util.CollectionUtil;

import io.github.ralvinia.libwidget.FlowCheckBoxLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddTeacherFragment extends BaseTitleBarFragment {
    TextView tv_lwhy;
    int gender = 1;//1男 2女
    String classId;
    String schoolid;
    EditText et_name;
    EditText et_phone;
    FlowCheckBoxLayout fl_checkbox;
    /**
     * Starts empty and is replaced only by a successful subject request. Its index order must
     * match the checkbox order for the id lookup in reqsaveTeacher.
     */
    List<FileEntity> allSubject = new ArrayList<>();

    @Override
    protected void initTitlebar() {
        tv_title.setText("添加教师");
        classId = fragmentDataEntity.getArgStr1();
        // The school id is used only to look up the subjects offered as checkboxes.
        schoolid = fragmentDataEntity.getArgStr2();
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
        fl_checkbox = fragmentRootView.findViewById(R.id.fl_checkbox);
        et_name = fragmentRootView.findViewById(R.id.et_name);
        et_phone = fragmentRootView.findViewById(R.id.et_phone);
        tv_lwhy = fragmentRootView.findViewById(R.id.tv_lwhy);
        tv_lwhy.setOnClickListener(this);
        fragmentRootView.findViewById(R.id.btn_hw_submit).setOnClickListener(this);
        reqgetSchoolSubject();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.tv_lwhy:
                if (1 == gender) {
                    gender = 2;
                } else {
                    gender = 1;
                }
                if (1 == gender) {
                    tv_lwhy.setText("男【点击切换】");
                } else {
                    tv_lwhy.setText("女【点击切换】");

                }
                break;
            case R.id.btn_hw_submit:
                reqsaveTeacher();
                break;
        }
    }

    private void reqsaveTeacher() {

        String phone = et_phone.getText().toString().trim();
        // The phone is checked first, so a bad phone number is reported before a missing name or
        // subject.
        if (!AMUtils.isMobile(phone)) {
            Toast.makeText(App.app, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = et_name.getText().toString().trim();
        StringBuilder subjectIds = new StringBuilder();
        if (fl_checkbox.getCheckedMap() != null) {
            // Walks checkbox positions 0 to size-1 and appends the id of each checked subject
            // followed by a comma, for example "3,7," when two boxes are checked.
            for (int i = 0; i < fl_checkbox.getCheckedMap().size(); i++) {
                if (fl_checkbox.getCheckedMap().get(i)) {
                    subjectIds.append(allSubject.get(i).getId());
                    subjectIds.append(",");
                }
            }
        }
        // An empty builder means no box was checked, so a teacher cannot be saved without at least
        // one subject.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(subjectIds.toString())) {
            Toast.makeText(App.app, "填写不完整", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops the trailing comma, turning "3,7," into "3,7". The empty case returned above, so
        // there is always a character to remove.
        subjectIds.delete(subjectIds.length() - 1, subjectIds.length());
        // Tied to the screen: a reply after it has gone is dropped.
        addSubscribe(App.getApiXiaoanbao1().saveTeacher(classId, phone, name, App.getAccountOrJump(getActivity()).getName(),
                App.getAccountOrJump(getActivity()).getId(), gender, subjectIds.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "操作失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null && responseJson.getCode() == 200) {
                            Toast.makeText(App.app, "操作成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                }));
    }

    /**
     * 查询学校的科目
     */
    private void reqgetSchoolSubject() {
        // Runs on the io scheduler and delivers on the main thread, because onNext touches
        // fl_checkbox.
        App.getApiXiaoanbao1().getSchoolSubject(schoolid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only logs, so the checkbox area stays empty and every save
                        // then stops at the incomplete-form check.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> responseJson) {
                        // A non-200 code or an empty list leaves allSubject and the checkboxes as
                        // they were.
                        if (responseJson != null && responseJson.getCode() == 200 && !CollectionUtil.isEmpty(responseJson.getData())) {
                            allSubject = responseJson.getData();
                            // Names are added in list order, so checkbox i shows
                            // allSubject.get(i).
                            List<String> itemNames = new ArrayList<>(allSubject.size());
                            for (int i = 0; i < allSubject.size(); i++) {
                                itemNames.add(allSubject.get(i).getName());
                            }
                            fl_checkbox.setData(itemNames);
                        }
                    }
                });
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    protected int initContentLayoutId() {
        // Must contain fl_checkbox, et_name, et_phone, tv_lwhy and btn_hw_submit, which
        // initTitlebar looks up.
        return R.layout.fragment_add_teacher;
    }

}

/*
 * Collects a new student's details for the class passed in through the fragment data and saves
 * them with one API call. initTitlebar has to run before any click, because it reads the class id
 * and name and binds the views and listeners that onClick switches on. Gender and lunch are
 * integer toggles flipped by tapping their labels. The birthday string is filled by the date
 * picker, and reqsaveStudent reads the text fields and sends everything together. A reply with
 * code 200 finishes the hosting activity.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.jaaksi.pickerview.picker.TimePicker;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddStudentFragment extends BaseTitleBarFragment {
    Button btn_hw_submit;
    TextView tv_lwhy;
    int gender = 1;//1男 2女
    /**
     * Class id and name are read once in initTitlebar and sent unchanged with every save.
     */
    String classId;
    String classname;
    EditText et_name;
    EditText et_nation;
    EditText et_address;
    TextView tv_llunch;
    int isLunch = 1;//0否 1是
    TextView tv_ltime;
    /**
     * Stays empty until a date is picked, so a student saved without picking one is sent with an
     * empty birthday.
     */
    String birthday = "";

    @Override
    protected void initTitlebar() {
        tv_title.setText("添加学生");
        classId = fragmentDataEntity.getArgStr1();
        // The class name comes from the api slot of the fragment data, not from a second argument
        // string.
        classname = fragmentDataEntity.getApi();
        btn_hw_submit = fragmentRootView.findViewById(R.id.btn_hw_submit);
        tv_lwhy = fragmentRootView.findViewById(R.id.tv_lwhy);
        tv_llunch = fragmentRootView.findViewById(R.id.tv_llunch);
        et_name = fragmentRootView.findViewById(R.id.et_name);
        et_address = fragmentRootView.findViewById(R.id.et_address);
        et_nation = fragmentRootView.findViewById(R.id.et_nation);
        tv_ltime = fragmentRootView.findViewById(R.id.tv_ltime);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
        tv_lwhy.setOnClickListener(this);
        tv_llunch.setOnClickListener(this);
        tv_ltime.setOnClickListener(this);
        btn_hw_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every id handled here had its listener set in initTitlebar; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.tv_llunch:
                // The value is flipped first and the label is then set from the new value, so the
                // label always matches what will be sent: starting at 1, one tap gives 0 and the
                // 'no' label.
                if (1 == isLunch) {
                    isLunch = 0;
                } else {
                    isLunch = 1;
                }
                if (1 == isLunch) {
                    tv_llunch.setText("是【点击切换】");
                } else {
                    tv_llunch.setText("否【点击切换】");
                }
                break;
            case R.id.tv_lwhy:
                // Same flip-then-relabel order as lunch: starting at 1, one tap gives 2 and the
                // second label.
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
            case R.id.tv_ltime:
                clickTimePicker();
                break;
            case R.id.btn_hw_submit:
                reqsaveStudent();
                break;
        }
    }

    /**
     * Only the name is required; nation and address may be empty after trimming, and birthday may
     * still be empty.
     */
    private void reqsaveStudent() {
        String stuname = et_name.getText().toString().trim();
        String nation = et_nation.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(stuname)) {
            Toast.makeText(App.app, "填写不完整", Toast.LENGTH_SHORT).show();
            return;
        }
        // Tied to the screen: a reply after it has gone is dropped.
        addSubscribe(App.getApiXiaoanbao1().saveStudent(classId, classname, stuname, nation, birthday, address,
                App.getAccountOrJump(getActivity()).getName(), App.getAccountOrJump(getActivity()).getId(), gender, isLunch)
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
                        // A null body or any code other than 200 shows nothing and leaves the
                        // screen open; only onError shows the failure message.
                        if (responseJson != null && responseJson.getCode() == 200) {
                            Toast.makeText(App.app, "操作成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                }));
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /**
     * Opens a picker preset to the current time. Each selection overwrites birthday with a
     * year-month-day string from DateUtil and shows it in tv_ltime.
     */
    public void clickTimePicker() {
        new TimePicker.Builder(getActivity(), 7, new TimePicker.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(TimePicker picker, Date date) {
                birthday = DateUtil.date2Str(date, DateUtil.FORMAT_YMD);
                tv_ltime.setText(birthday);
            }
        })
                .setSelectedDate(Calendar.getInstance().getTimeInMillis())
                .create().show();
    }

    @Override
    protected int initContentLayoutId() {
        // The view ids looked up in initTitlebar must exist in this layout.
        return R.layout.fragment_add_student;
    }

}

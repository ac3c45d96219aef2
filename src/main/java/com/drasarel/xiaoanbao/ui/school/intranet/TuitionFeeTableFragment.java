/*
 * Shows a class's monthly meal-fee table and lets the user step through months or pick one. The
 * class id comes from the incoming entity, and the month starts at the current one. Each month
 * change updates the label and calls reqclassMealFee. That method cancels any earlier request and
 * asks for the fee list of that month's first day. A non-null answer becomes a new
 * TuitionFeeTableAdapter set on the table, while failures and empty answers show a toast.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.util.DateUtil;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.vhtableview.VHTableView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jaaksi.pickerview.picker.TimePicker;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TuitionFeeTableFragment extends BaseTitleBarFragment {

    VHTableView vht_table;
    TextView tv_date;
    /**
     * classId and month start empty, and initBindContentView fills both before the first request.
     */
    String classId = "";
    /**
     * Held as a year-month string in DateUtil.FORMAT_YM. Every path that changes it also writes
     * the same value to the label.
     */
    String month = "";
    private ImageView iv_next;
    private ImageView iv_pre;

    @Override
    protected void initTitlebar() {
        tv_title.setText("伙食费");
        tv_right.setText("其他杂费");
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        classId = fragmentDataEntity.getFragmentTag();
        tv_date = ViewUtil.findMyView(fragmentRootView, R.id.tv_date);
        iv_next = ViewUtil.findMyView(fragmentRootView, R.id.iv_next);
        iv_pre = ViewUtil.findMyView(fragmentRootView, R.id.iv_pre);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        month = DateUtil.getCurDateStr(DateUtil.FORMAT_YM);
        tv_date.setText(month);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        vht_table = fragmentRootView.findViewById(R.id.vht_table);
        vht_table.setFirstColumnIsMove(false);
        // The first request runs only after the views are bound, because its answer writes to
        // vht_table.
        reqclassMealFee();
    }

    /**
     * The fee request in flight, kept so that the next request can cancel it.
     */
    private Subscription mealFee;

    private void reqclassMealFee() {
        // The server is asked for a full date, built from the chosen month with day 01 appended.
        String date = month + "-01";
        // Only the last month asked for may answer, and only while the screen is there.
        if (mealFee != null) {
            mealFee.unsubscribe();
        }
        addSubscribe(mealFee = App.getApiXiaoanbao1().classMealFee(classId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<StudentFeeBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the table keeps the rows it already had, while the label may
                        // already show the newly chosen month.
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<List<StudentFeeBean>> responseJson) {
                        if (responseJson != null && responseJson.getData() != null) {
                            // A new adapter is made for each answer and wraps the returned list
                            // directly.
                            TuitionFeeTableAdapter tuitionFeeTableAdapter = new TuitionFeeTableAdapter(getActivity(), responseJson.getData());
                            vht_table.setAdapter(tuitionFeeTableAdapter);
                            Toast.makeText(getActivity(), "请求成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }


    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_fee_table;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                clickTimePicker();
                break;
            case R.id.iv_next:
                // Next and previous step the month through DateUtil and then refetch. The label is
                // set first, so it changes before the data arrives.
                month = DateUtil.getNextMonth(month);
                tv_date.setText(month);
                reqclassMealFee();
                break;
            case R.id.iv_pre:
                month = DateUtil.getPreMonth(month);
                tv_date.setText(month);
                reqclassMealFee();
                break;
            case R.id.iv_left:
                // The left arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * Opens a year-month picker that starts at the current time, not at the month on screen. A
     * selection is formatted into month, shown in the label, and fetched.
     */
    public void clickTimePicker() {
        // 3: 年月选择模式
        new TimePicker.Builder(getActivity(), 3, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(TimePicker timePicker, Date date) {
                // Formatting with FORMAT_YM keeps month in the same form that the step buttons and
                // the request use.
                month=DateUtil.date2Str(date,DateUtil.FORMAT_YM);
                tv_date.setText(month );
                reqclassMealFee();
            }
        }).setSelectedDate(Calendar.getInstance().getTimeInMillis())
                .create().show();
    }


}

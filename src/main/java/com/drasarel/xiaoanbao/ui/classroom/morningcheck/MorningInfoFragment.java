/*
 * Screen for one student's abnormal check entry, which it edits directly inside the shared static
 * list myData4Save at index pos. In editable mode it first snapshots the entry with copy(). Back
 * or the left arrow puts that snapshot back, so unsubmitted edits are dropped. Fields are filled
 * from dictionary requests, which either apply the first entry as a default or offer a bottom
 * list, and from calendar dialogs. numForCheck counts these fills, and submit needs at least 4 of
 * them. Submit and "set normal" both store the list in MorningCheckActivity's morning or noon
 * field, chosen by category, send the matching RxBus refresh event, and close the activity.
 */
package com.drasarel.xiaoanbao.ui.classroom.morningcheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.tipwidgets.BottomDialogRecyclerView;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;
import io.github.ralvinia.rx.RxBus;

import java.util.List;

/**
 * 晨检信息填写界面
 */

public class MorningInfoFragment extends BaseTitleBarFragment {
    /**
     * Index of the edited entry in myData4Save. It comes from the launch arguments.
     */
    int pos = -1;
    int category = 1;
    CalendarDialogMd calendarDialog;
    /**
     * Counts field fills, not distinct fields: every calendar pick of the accident date and every
     * dictionary pick adds one. Submit is blocked while it is below 4.
     */
    int numForCheck = 0;
    /**
     * Snapshot of the entry before editing. Back and the left arrow restore it. It stays null in
     * read-only mode, so nothing is restored there.
     */
    MorningCheckBean tempCheckBean;
    /**
     * Static and shared with the screen that launches this fragment; entries are changed in place.
     */
    public static List<MorningCheckBean> myData4Save;
    String isEditable = "";
    /**
     * Default accident date: today's date string with a midnight time. The launch title replaces
     * it when arguments are present.
     */
    String curDate = DateUtil.getCurDateStr() + " 00:00:00";

    @Override
    protected void initTitlebar() {
        tv_title.setText("异常备注");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        if (fragmentDataEntity != null) {
            // Launch arguments: argInt1 is the entry index, position is the category (1 or 2),
            // argStr1 is "true" for editable, and the title carries the date.
            pos = fragmentDataEntity.getArgInt1();
            category = fragmentDataEntity.getPosition();
            isEditable = fragmentDataEntity.getArgStr1();
            curDate = fragmentDataEntity.getTitle();
            // A title that already ends in "00", such as one ending in " 00:00:00", is kept. Any
            // other title gets the midnight suffix, so stored dates keep the same shape.
            if (!curDate.endsWith("00")) {
                curDate += " 00:00:00";
            }
        }

        if (myData4Save == null || myData4Save.size() < pos) {
            getActivity().finish();
        }

        // Starts from zero. The fresh-record branch below adds up to 4, and inflateViewWithData
        // sets it straight to 4.
        numForCheck = 0;


        //可编辑状态下，才会调用复制
        if ("true".equals(isEditable)) {
            tv_right.setText("设为正常");
            tv_right.setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_lreason).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_lsymptom).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_ill).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_cure).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_lwhy).setOnClickListener(this);

            ViewUtil.findMyView(fragmentRootView, R.id.btn_hw_submit).setOnClickListener(this);
            ViewUtil.findMyView(fragmentRootView, R.id.btn_hw_submit).setVisibility(View.VISIBLE);
            ViewUtil.findMyView(fragmentRootView, R.id.btn_hw_submit).requestFocus();

            // The snapshot is taken before the default accident date and dictionary defaults below
            // are written into the entry. Restoring it therefore also undoes those defaults.
            tempCheckBean = myData4Save.get(pos).copy();

            // An empty reason text means a fresh record. The accident date defaults to curDate and
            // counts as 1. Each of the three requests adds 1 if it returns entries, so the count
            // reaches 4 only after all three answer with data; submitting earlier shows the
            // required-fields toast.
            if (TextUtils.isEmpty(myData4Save.get(pos).getReasonText())) {
                ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_ill)).setText(curDate);
                myData4Save.get(pos).setAccidentDate(curDate);
                numForCheck++;
                reqCheckDictionary("inspection", "absenceTime", R.id.tv_ltime, true);
                reqCheckDictionary("inspection", "reason", R.id.tv_lreason, true);
                reqCheckDictionary("inspection", "symptom", R.id.tv_lsymptom, true);
            } else {
                // A record that already has a reason is shown as stored.
                inflateViewWithData();
            }

        }else {
            // Read-only mode only displays the entry. No listeners are set, so the fields cannot
            // be changed.
            inflateViewWithData();
        }

        String title = "异常备注 - " + myData4Save.get(pos).getStudentName();
        tv_title.setText(title);
    }

    /**
     * Treats a stored record as complete, so the counter goes straight to 4 and submit is allowed
     * without new picks. The remark box takes the text after the first hyphen, so "Cold-since
     * Monday" shows "since Monday", and "a-b-c" shows "b-c".
     */
    private void inflateViewWithData() {
        numForCheck = 4;
        MorningCheckBean bean = myData4Save.get(pos);
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime)).setText(bean.getAbsenceTimeText());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_lreason)).setText(bean.getReasonText());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_lsymptom)).setText(bean.getSymptomText());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_ill)).setText(bean.getAccidentDate());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_cure)).setText(bean.getTreatmentDate());
        ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lhospital)).setText(bean.getTreatmentHospital());
        ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lremark)).setText(bean.getRemark());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_lwhy)).setText(bean.getPathogenyText());
        // A stored pathogeny reads "name-remark"; the box holds only the remark.
        String pathogeny = bean.getPathogenyText();
        ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lwhymore)).setText(pathogeny != null && pathogeny.contains("-") ? pathogeny.substring(pathogeny.indexOf('-') + 1) : "");
    }

    /**
     * Puts the pre-edit snapshot back into the shared list so that unsubmitted changes are
     * discarded. After "set normal", tempCheckBean already points to the new normal entry.
     */
    @Override
    public void onBackPressed() {
        if (tempCheckBean != null) {
            myData4Save.set(pos, tempCheckBean);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same restore as the back key, then it closes the host activity directly instead of
            // calling super.onBackPressed().
            case R.id.iv_left:
                if (tempCheckBean != null) {
                    myData4Save.set(pos, tempCheckBean);
                }
                getActivity().finish();
                break;
            // Tapping a dictionary field always opens the pick list. It does not apply a default.
            case R.id.tv_ltime:
                reqCheckDictionary("inspection", "absenceTime", R.id.tv_ltime, false);
                break;
            case R.id.tv_lreason:
                reqCheckDictionary("inspection", "reason", R.id.tv_lreason, false);
                break;
            case R.id.tv_lsymptom:
                reqCheckDictionary("inspection", "symptom", R.id.tv_lsymptom, false);
                break;
            case R.id.btn_hw_submit: {
                if (getActivity() == null) return;
                // Checked first, so none of the text boxes are read while fewer than 4 fills have
                // been counted.
                if (numForCheck < 4) {
                    Toast.makeText(getActivity(), "带*为必填项", Toast.LENGTH_SHORT).show();
                    return;
                }

                String tempHospital = ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lhospital)).getText().toString();
                // An empty hospital box leaves the stored value as it is, so clearing the box does
                // not erase an earlier hospital.
                if (!TextUtils.isEmpty(tempHospital)) {
                    myData4Save.get(pos).setTreatmentHospital(tempHospital);
                }

                String tempRemark = ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lremark)).getText().toString();
                if (!TextUtils.isEmpty(tempRemark)) {
                    myData4Save.get(pos).setRemark(tempRemark);
                } else {
                    // An empty remark is refused only when the symptom text is "发热" (fever) or
                    // "其他" (other). The toast asks for a symptom remark and, for fever, the
                    // temperature.
                    if ("发热".equals(myData4Save.get(pos).getSymptomText()) || "其他".equals(myData4Save.get(pos).getSymptomText())) {
                        Toast.makeText(App.app, "请填写症状备注，发热必填具体温度", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String cacheWhyMore = ((EditText) ViewUtil.findMyView(fragmentRootView, R.id.tv_lwhymore)).getText().toString();

                // The name is taken from the stored text, because that text may already carry a
                // remark from an earlier submit.
                String curText = myData4Save.get(pos).getPathogenyText();
                // The name alone, without the remark stored with it before.
                if (curText != null && curText.contains("-")) {
                    curText = curText.substring(0, curText.indexOf('-'));
                }
                // With an empty box, the stored pathogeny text stays as it is, old remark
                // included. Only the name "其他" (other) is refused.
                if (TextUtils.isEmpty(cacheWhyMore)) {
                    if ("其他".equals(curText)) {
                        Toast.makeText(App.app, "请输入病因备注", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Stores "name-remark". For example, a stored "Cold-old" with "new" in the box
                    // becomes "Cold-new".
                    myData4Save.get(pos).setPathogenyText(curText + "-" + cacheWhyMore);
                }

                // Mode 2 marks a submitted abnormal entry; "set normal" uses 1 instead.
                myData4Save.get(pos).setCheckMode(2);
                // Only categories 1 and 2 publish the list and send a refresh event. The entry
                // itself was already changed in the shared list.
                if (category == 1) {
                    MorningCheckActivity.morningData = myData4Save;
                    RxBus.INSTANCE.send("morning_check_refresh1");
                } else if (category == 2) {
                    MorningCheckActivity.noonData = myData4Save;
                    RxBus.INSTANCE.send("morning_check_refresh2");
                }

                getActivity().finish();
            }
            break;
            case R.id.tv_right:

                //设置正常,需要创建一个新对象，用来替换到全局,不影响原始晨检记录
                tempCheckBean = new MorningCheckBean();
                tempCheckBean.setStudentId(myData4Save.get(pos).getStudentId());
                tempCheckBean.setStudentName(myData4Save.get(pos).getStudentName());
                tempCheckBean.setReturnPremium(myData4Save.get(pos).isReturnPremium());
                tempCheckBean.setDate(myData4Save.get(pos).getDate());
                tempCheckBean.setCategory(category);
                tempCheckBean.setCheckMode(1);//设置正常标识

                // tempCheckBean now refers to this normal entry, so any later restore stores the
                // normal entry and not the old data.
                myData4Save.set(pos, tempCheckBean);

                if (category == 1) {
                    MorningCheckActivity.morningData = myData4Save;
                    RxBus.INSTANCE.send("morning_check_refresh1");
                } else if (category == 2) {
                    MorningCheckActivity.noonData = myData4Save;
                    RxBus.INSTANCE.send("morning_check_refresh2");
                }

                getActivity().finish();

                break;
            case R.id.tv_ltime_ill:
                // A new dialog each time; its listener is attached after show and is called when
                // the user picks a date.
                calendarDialog = new CalendarDialogMd();
                if (!calendarDialog.isAdded()) {
                    calendarDialog.show(getChildFragmentManager());
                }
                calendarDialog.setListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (calendarDialog != null)
                            calendarDialog.dismissAllowingStateLoss();
                        // The date is formatted with DateUtil.FORMAT_YMD plus a midnight time, the
                        // same shape as the curDate default.
                        String str = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD) + " 00:00:00";
                        myData4Save.get(pos).setAccidentDate(str);
                        // Adds one on every pick, so picking the accident date twice counts twice
                        // toward the 4.
                        numForCheck ++;
                        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_ill)).setText(str);
                    }
                });

                break;
            // The treatment date is optional. Picking it does not change numForCheck.
            case R.id.tv_ltime_cure:
                calendarDialog = new CalendarDialogMd();
                if (!calendarDialog.isAdded()) {
                    calendarDialog.show(getChildFragmentManager());
                }
                calendarDialog.setListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        if (calendarDialog != null)
                            calendarDialog.dismissAllowingStateLoss();
                        String str = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD) + " 00:00:00";
                        myData4Save.get(pos).setTreatmentDate(str);
                        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_ltime_cure)).setText(str);
                    }
                });
                break;
            // The pathogeny has no default; it is set only through the pick list, and each pick
            // there adds to numForCheck.
            case R.id.tv_lwhy:
                reqCheckDictionary("inspection", "pathogeny", R.id.tv_lwhy, false);
                break;
        }
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_morning_info;
    }

    /**
     * Loads the dictionary entries for entity/field. A null or empty result does nothing. With
     * isSetValueNow the first entry is applied at once as a default. Otherwise a bottom list lets
     * the user pick one.
     */
    private void reqCheckDictionary(String entity, String field, final int resId, final boolean isSetValueNow) {

        // resId is also passed as the request tag. The callback uses the captured resId to decide
        // which field to fill.
        RequestUtil.reqClassMorningCheckdictionary(entity, field, new RequestUtil.ReqCallback<List<MorningExceptionBean>>() {
            @Override
            public void onCallback(final List<MorningExceptionBean> value, int tag) {
                // A null or empty answer leaves the field and the counter untouched, so a failed
                // default request keeps submit blocked.
                if (value != null && value.size() >= 1) {

                    if (isSetValueNow) {

                        // Adds one for each default applied. For a fresh record, the three
                        // requests in initBindContentView add up to 3.
                        numForCheck++;

                        MorningExceptionBean bean = value.get(0);
                        switch (resId) {
                            case R.id.tv_lsymptom:
                                // The dictionary value is parsed to an int, so a value that is not
                                // numeric throws NumberFormatException. The pathogeny branch keeps
                                // the value as a string.
                                myData4Save.get(pos).setSymptom(Integer.parseInt(bean.getValue()));
                                myData4Save.get(pos).setSymptomText(bean.getName());
                                ((TextView) ViewUtil.findMyView(fragmentRootView, resId)).setText(bean.getName());
                                break;
                            case R.id.tv_lreason:
                                myData4Save.get(pos).setReason(Integer.parseInt(bean.getValue()));
                                myData4Save.get(pos).setReasonText(bean.getName());
                                ((TextView) ViewUtil.findMyView(fragmentRootView, resId)).setText(bean.getName());
                                break;
                            case R.id.tv_ltime:
                                myData4Save.get(pos).setAbsenceTime(Integer.parseInt(bean.getValue()));
                                myData4Save.get(pos).setAbsenceTimeText(bean.getName());
                                ((TextView) ViewUtil.findMyView(fragmentRootView, resId)).setText(bean.getName());
                                break;
                            case R.id.tv_lwhy:

                                myData4Save.get(pos).setPathogeny(bean.getValue());
                                myData4Save.get(pos).setPathogenyText(bean.getName());
                                ((TextView) ViewUtil.findMyView(fragmentRootView, resId)).setText(bean.getName());
                                break;
                        }
                    } else {

                        // The bottom list shows each entry's name and uses the entries in the
                        // order they were returned.
                        new BottomDialogRecyclerView(getActivity()) {
                            @Override
                            protected void onInitAdapterFirst(BottomDialogRecyclerView recyclerViewDialog) {

                                recyclerViewDialog.setAdapter(new BaseQuickAdapter<MorningExceptionBean, BaseViewHolder>(
                                        android.R.layout.select_dialog_item,
                                        value) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, MorningExceptionBean item) {
                                        helper.setText(android.R.id.text1, item.getName());
                                    }
                                });

                                recyclerViewDialog.setItemTouchListener(new OnItemClickListener() {
                                    @Override
                                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        dismiss();
                                        // Every pick adds one, whichever field is picked and even
                                        // when the same field is picked again.
                                        MorningInfoFragment.this.numForCheck++;
                                        MorningExceptionBean bean = (MorningExceptionBean) adapter.getData().get(position);
                                        // Reads the fragment's current index at tap time, so the
                                        // pick is written to the entry being edited.
                                        int pos = MorningInfoFragment.this.pos;
                                        switch (resId) {
                                            case R.id.tv_lsymptom:
                                                myData4Save.get(pos).setSymptom(Integer.parseInt(bean.getValue()));
                                                myData4Save.get(pos).setSymptomText(bean.getName());
                                                ((TextView) ViewUtil.findMyView(MorningInfoFragment.this.fragmentRootView, resId)).setText(bean.getName());
                                                break;
                                            case R.id.tv_lreason:

                                                myData4Save.get(pos).setReason(Integer.parseInt(bean.getValue()));
                                                myData4Save.get(pos).setReasonText(bean.getName());
                                                ((TextView) ViewUtil.findMyView(MorningInfoFragment.this.fragmentRootView, resId)).setText(bean.getName());
                                                break;
                                            case R.id.tv_ltime:
                                                myData4Save.get(pos).setAbsenceTime( Integer.parseInt(bean.getValue()));
                                                myData4Save.get(pos).setAbsenceTimeText(bean.getName());
                                                ((TextView) ViewUtil.findMyView(MorningInfoFragment.this.fragmentRootView, resId)).setText(bean.getName());
                                                break;
                                            case R.id.tv_lwhy:
                                                myData4Save.get(pos).setPathogeny(bean.getValue());
                                                myData4Save.get(pos).setPathogenyText(bean.getName());
                                                ((TextView) ViewUtil.findMyView(MorningInfoFragment.this.fragmentRootView, resId)).setText(bean.getName());
                                                break;
                                        }
                                    }
                                });
                            }
                        }.show();
                    }


                }
            }

        }, resId);

    }
}

/*
 * Shows every school in two lists sharing one school list, with a tab bar choosing which list is
 * visible. In the first list a tap opens MorningCheckClassDetailFragment for that school. In the
 * second list a tap fetches that school's summary text and shows it in a read-only dialog.
 * reqAllSchools runs once when the content is bound and again whenever a tab is reselected, and
 * each run rebuilds both adapters. The date field is changed by the arrows or the calendar but
 * starts no request itself; both tap handlers read it at the moment of the tap.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassFileEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkContentDialog;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MorningCheckSchoolIntranetFragment extends BaseTitleBarFragment {

    @Override
    protected void initTitlebar() {
        // This screen uses its own tab bar and date row, so the base title bar is hidden entirely.
        rl_titlebar.setVisibility(View.GONE);

    }

    SegmentTabLayout tl_class;
    RecyclerView rvSchool, rvSummary;
    BaseQuickAdapter<ClassFileEntity, BaseViewHolder> adapterSchool, adapterSummary;
    TextView tv_date;
    private ImageView iv_pre, iv_next;
    private boolean isLoading = false;
    List<ClassFileEntity> schoolList;

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        tl_class = ViewUtil.findMyView(fragmentRootView, R.id.tl_class);

        // mTitles is a field initializer declared further down, but it is already set because
        // field initializers run during construction, before this method is called.
        tl_class.setTabData(mTitles);
        tl_class.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // Tab 0 shows the school list and any other tab shows the summary list, using GONE
                // for the hidden one.
                if (position == 0) {
                    rvSchool.setVisibility(View.VISIBLE);
                    rvSummary.setVisibility(View.GONE);
                } else {
                    rvSchool.setVisibility(View.GONE);
                    rvSummary.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting either tab reloads all schools and rebuilds both adapters.
                reqAllSchools();
            }
        });

        tv_date = ViewUtil.findMyView(fragmentRootView, R.id.tv_date);
        iv_next = ViewUtil.findMyView(fragmentRootView, R.id.iv_next);
        iv_pre = ViewUtil.findMyView(fragmentRootView, R.id.iv_pre);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        // date starts as today's string from DateUtil.getCurDateStr.
        tv_date.setText(date);

        rvSchool = ViewUtil.findMyView(fragmentRootView, R.id.rv_morning);
        rvSchool.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSummary = ViewUtil.findMyView(fragmentRootView, R.id.rv_evening);
        rvSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs after both RecyclerViews are found, since onNext attaches adapters to them.
        reqAllSchools();


    }

    private void reqAllSchools() {
        App.getApiXiaoanbao1().getAllSchools()
                .compose(new RxIoTransformer<>())
                .subscribe(new HandleErrorSubscriber<ResponseJson<List<ClassFileEntity>>>() {
                    @Override
                    public void onNext(ResponseJson<List<ClassFileEntity>> listResponseJson) {
                        // A null response or null data leaves any existing adapters and lists
                        // untouched.
                        if (listResponseJson != null && listResponseJson.getData() != null) {
                            schoolList = listResponseJson.getData();
                            // Both adapters are built on the same schoolList instance.
                            initAdapterSchool();
                            initAdapterSummary();
                        }
                    }

                });
    }

    private void initAdapterSchool() {
        adapterSchool = new BaseQuickAdapter<ClassFileEntity, BaseViewHolder>(R.layout.item_filelist3, schoolList) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassFileEntity entity) {
                if (entity != null) {
                    helper.setText(R.id.tv_filename, entity.getName());

                    // The ids aboutus and account are used only as tag keys to carry the school id
                    // and name to the click handler.
                    helper.convertView.setTag(R.id.aboutus,entity.getId());
                    helper.convertView.setTag(R.id.account,entity.getName());


                    helper.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail fragment gets the school id in argStr1, the school name
                            // as its title, and the date as it stands at tap time through setApi.
                            openFragmentByJump(MorningCheckClassDetailFragment.class.getName(), true,
                                    new FragmentDataEntity().setArgStr1((String) v.getTag(R.id.aboutus)).setTitle((String) v.getTag(R.id.account)).setApi(date));
                        }
                    });
                }
            }
        };

        rvSchool.setAdapter(adapterSchool);
    }

    private void initAdapterSummary() {
        adapterSummary = new BaseQuickAdapter<ClassFileEntity, BaseViewHolder>(R.layout.item_filelist3, schoolList) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassFileEntity entity) {
                if (entity != null) {
                    helper.setText(R.id.tv_filename, entity.getName());

                    helper.convertView.setTag(R.id.aboutus,entity.getId());
                    helper.convertView.setTag(R.id.account,entity.getName());


                    helper.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The summary is requested for the tapped school's id, and the name is
                            // kept for the dialog title.
                            reqSchoolMorningCheckSummary((String) v.getTag(R.id.aboutus),(String) v.getTag(R.id.account));
                        }
                    });
                }
            }
        };

        rvSummary.setAdapter(adapterSummary);

        // The list shows only while the second tab is selected.
        rvSummary.setVisibility(tl_class.getCurrentTab() == 1 ? View.VISIBLE : View.INVISIBLE);
    }


    int category = 1;
    /**
     * The shared selected date, read by the detail navigation and by the summary request.
     */
    String date = DateUtil.getCurDateStr();
    private String[] mTitles = {"检查概况", "检查总结"};

    CalendarDialogMd calendarDialog;

    String classId;



    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_school_intranet_morningcheck;
    }



    /**
     * Reuses a single calendar dialog and sets a new listener on each call. Choosing a day only
     * updates date and its label, formatted as FORMAT_YMD, and dismisses the dialog; nothing is
     * reloaded, because both lists read the date only when a row is tapped.
     */
    void handleCalendarDate() {
        if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
        if (!calendarDialog.isAdded())
            calendarDialog.show(getActivity().getSupportFragmentManager());
        calendarDialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                MorningCheckSchoolIntranetFragment.this.date = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD);
                tv_date.setText(MorningCheckSchoolIntranetFragment.this.date);
                if (calendarDialog != null)
                    calendarDialog.dismissAllowingStateLoss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                // While isLoading is true the arrow taps are ignored.
                if (isLoading) break;
                if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
                // Moves the date back one step via DateUtil and only relabels; the new value takes
                // effect on the next row tap.
                date = DateUtil.getPreDateStr(date);
                tv_date.setText(date);
                break;
            case R.id.iv_next:
                if (isLoading) break;
                if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
                date = DateUtil.getNextDateStr(date);
                tv_date.setText(date);
                break;
            case R.id.tv_date:
                handleCalendarDate();
                break;
        }
    }

    /**
     * Fetches the summary text for one school on the current date and shows it in a
     * HomeworkContentDialog that cannot be edited, closes on an outside touch and is titled with
     * the school name.
     */
    private void reqSchoolMorningCheckSummary(String schoolId, final String name) {
        App.getApiXiaoanbao1().schoolMorningCheckSummary(schoolId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a short toast, and no dialog opens.
                        Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<String> summaryJson) {
                        // The dialog is shown only for non-empty text and while the fragment still
                        // has an activity, which supplies the fragment manager; otherwise a "no
                        // data" toast appears.
                        if (summaryJson != null && !TextUtils.isEmpty(summaryJson.getData())
                                && MorningCheckSchoolIntranetFragment.this.getActivity() != null) {
                            HomeworkContentDialog dialog = new HomeworkContentDialog();

                            dialog.setCancelOutside(true);
                            dialog.setEditable(false);
                            dialog.setContent(summaryJson.getData());
                            dialog.setTitleMsg(name);
                            dialog.show(MorningCheckSchoolIntranetFragment.this.getActivity().getSupportFragmentManager());
                        } else {
                            Toast.makeText(App.app, "没有数据..", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
}

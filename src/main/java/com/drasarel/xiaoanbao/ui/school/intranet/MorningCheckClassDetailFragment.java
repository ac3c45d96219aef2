/*
 * Lists per-class morning check counts for one school on one date, paging through results from
 * classGetMorningCheckState. schoolId and date stay empty strings until initTitlebar copies them
 * from fragmentDataEntity, and the first request in onCreateHeaderView uses whatever they hold by
 * then. The arrows and the calendar change date, reset currentPage to 1 and request again. Each
 * response replaces the list when it is page 1 and appends otherwise, then advances currentPage
 * for the next load-more. Tapping a row opens MorningCheckActivity with that row's class id, class
 * name and the date the row was bound with.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningCheckActivity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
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

public class MorningCheckClassDetailFragment extends RefreshListFragment2 {


    /**
     * Holds only the results of the latest page, not the full list the adapter shows.
     */
    List<ClassMorningCheckEntity> datalist;

    CalendarDialogMd calendarDialog;


    TextView tv_date;
    private ImageView iv_pre, iv_next;


    String schoolId = "";
    String date = "";


    @Override
    protected BaseQuickAdapter initAdapter() {
        // Rows are inflated from the same layout as the header, so each row hides its fl_date
        // section and only the count fields are filled.
        return new BaseQuickAdapter<ClassMorningCheckEntity, BaseViewHolder>(R.layout.header_morning_check_detail, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, final ClassMorningCheckEntity entity) {
                if (entity != null) {

                    helper.setVisible(R.id.fl_date, false);
                    helper.setText(R.id.tv_grade, TextUtils.isEmpty(entity.getClassName()) ? "--" : entity.getClassName());
                    // Both counts stay "--" when neither total is uploaded (negative) and the
                    // unusual count is negative too; with 5 unusual and no total they become "0"
                    // and "5".
                    String morningOK = "--";
                    String morningNotOK = "--";
                    if (entity.getMorningInspection() < 0) {//数量还未上传
                        if (entity.getMorningInspectionUnusual() > -1) {
                            morningNotOK = entity.getMorningInspectionUnusual() + "";
                            morningOK = "0";
                        }
                    } else {//已上传，异常人数为总数减正常人数
                        morningOK = entity.getMorningInspection() + "";
                        // Example: 40 students and 37 recorded gives "37" normal and "3" abnormal.
                        morningNotOK = (entity.getStudentCount() - entity.getMorningInspection()) + "";
                    }


                    helper.setText(R.id.tv_morningok, morningOK);
                    helper.setText(R.id.tv_mor_notok, morningNotOK);
                    // Noon abnormal count is studentCount minus noonInspection, for example 40 -
                    // 38 = "2"; a negative noonInspection means no data and shows "--".
                    helper.setText(R.id.tv_noon_not, entity.getNoonInspection() >= 0 ? entity.getStudentCount() - entity.getNoonInspection() + "" : "--");
                    // The row's values go into view tags keyed by existing view ids, and the
                    // listener reads them back from the clicked view; date is the value current at
                    // bind time.
                    helper.convertView.setTag(R.id.tv_grade, entity.getClassId());
                    helper.convertView.setTag(R.id.tv_morningok, entity.getClassName());
                    helper.convertView.setTag(R.id.tv_mor_notok, date);
                    helper.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    MorningCheckActivity.class);
                            intent.putExtra("classId", (String) v.getTag(R.id.tv_grade));
                            intent.putExtra("className", (String) v.getTag(R.id.tv_morningok));
                            intent.putExtra("date", (String) v.getTag(R.id.tv_mor_notok));
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
    }


    @Override
    protected void initTitlebar() {

        // The opening fragment passes the date through the api field, so getApi here is a date
        // string, not an endpoint.
        schoolId = fragmentDataEntity.getArgStr1();
        date = fragmentDataEntity.getApi();

        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText(fragmentDataEntity.getTitle());
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);

    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        View vheader = inflater.inflate(R.layout.header_morning_check_detail, null);
        tv_date = ViewUtil.findMyView(vheader, R.id.tv_date);
        iv_next = ViewUtil.findMyView(vheader, R.id.iv_next);
        iv_pre = ViewUtil.findMyView(vheader, R.id.iv_pre);

        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_date.setText(date);

        // Starting at page 1 makes the first response replace the adapter data rather than append
        // to it.
        currentPage = 1;
        reqClassGetMorningCheckState();

        return vheader;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {


    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 is fetched; onNext turns it back on only if more
        // pages remain.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqClassGetMorningCheckState();
    }

    @Override
    public void onLoadMoreRequested() {

        // currentPage was already advanced by the previous onNext, so this fetches the page after
        // the last one loaded.
        swipeLayout.setRefreshing(false);
        reqClassGetMorningCheckState();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
                // Steps the date back one step via DateUtil, updates the label, and reloads from
                // page 1 through onRefresh.
                date = DateUtil.getPreDateStr(date);
                this.tv_date.setText(date);
                onRefresh();
                break;
            case R.id.iv_next:
                if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
                date = DateUtil.getNextDateStr(date);
                this.tv_date.setText(date);
                onRefresh();
                break;
            // The back arrow in the title bar closes the host activity.
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.tv_date:
                handleCalendarDate();
                break;
        }
    }

    /**
     * Fetches page currentPage for the current schoolId and date, doing the call on the io
     * scheduler and handling results on the main thread.
     */
    private void reqClassGetMorningCheckState() {
        App.getApiXiaoanbao1().classGetMorningCheckState(schoolId, date, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<ClassMorningCheckEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the list is emptied and load-more disabled, so rows from a
                        // previous date or page are not left on screen.
                        adapter.setNewData(new ArrayList<>());
                        adapter.setEnableLoadMore(false);
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<ClassMorningCheckEntity>> feedResponseDataResponseJson) {

                        swipeLayout.setRefreshing(false);
                        if (feedResponseDataResponseJson != null && feedResponseDataResponseJson.getData() != null) {
                            datalist = feedResponseDataResponseJson.getData().getResults();
                            // Paging state is taken from the server's reply, not from the page
                            // number that was requested.
                            currentPage = feedResponseDataResponseJson.getData().getCurrent();
                            pageSize = feedResponseDataResponseJson.getData().getLength();
                            totalPages = feedResponseDataResponseJson.getData().getTotalPages();

                            if (1 == currentPage) {
                                adapter.setNewData(datalist);
                            } else {
                                adapter.addData(datalist);
                            }
                            // Example: current 2 of totalPages 3 keeps load-more on; the increment
                            // then makes the next load-more ask for page 3.
                            hasMoreData = currentPage < totalPages;
                            adapter.setEnableLoadMore(hasMoreData);

                            currentPage++;
                            adapter.loadMoreComplete();
                        } else {
                            // A null response or null data stops load-more but leaves the rows
                            // already shown.
                            adapter.setEnableLoadMore(false);
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Shows the shared calendar dialog unless it is already added, and sets a new listener on each
     * call. A chosen day is formatted as FORMAT_YMD, shown in the header and requested from page 1
     * before the dialog is dismissed. Unlike the arrows, this path does not go through onRefresh,
     * so load-more is not switched off first.
     */
    void handleCalendarDate() {
        if (calendarDialog == null) calendarDialog = new CalendarDialogMd();
        if (!calendarDialog.isAdded())
            calendarDialog.show(getActivity().getSupportFragmentManager());
        calendarDialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                MorningCheckClassDetailFragment.this.date = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD);
                tv_date.setText(MorningCheckClassDetailFragment.this.date);
                currentPage = 1;
                reqClassGetMorningCheckState();
                if (calendarDialog != null)
                    calendarDialog.dismissAllowingStateLoss();
            }
        });
    }

}

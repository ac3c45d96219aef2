/*
 * Builds the two grids and their adapters when the content view is bound, then requests the
 * statistics once with the notice id from argStr1. The response arrives on the main thread and
 * replaces both adapters' data. Only the back arrow reacts to clicks, finishing the activity.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * School-wide confirmation statistics for one notice, shown as two 4-column grids: unconfirmed in
 * rv_notfinish, confirmed in rv_finish.
 */
public class NotifyStatisticsFragment2 extends BaseTitleBarFragment {
    public NotifyStatisticsFragment2() {
    }

    /**
     * Grid of unconfirmed names and grid of confirmed names.
     */
    RecyclerView rv_notfinish, rv_finish;
    TextView tv_action1, tv_action2, tv_classname;

    @Override
    protected void initTitlebar() {
        tv_title.setText("通知查阅统计");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        tv_action1 = ViewUtil.findMyView(fragmentRootView, R.id.tv_action1);
        tv_action2 = ViewUtil.findMyView(fragmentRootView, R.id.tv_action2);
        tv_classname = ViewUtil.findMyView(fragmentRootView, R.id.tv_classname);
        rv_notfinish = ViewUtil.findMyView(fragmentRootView, R.id.rv_notfinish);
        rv_finish = ViewUtil.findMyView(fragmentRootView, R.id.rv_finish);
        // Four columns each, so seven names fill two rows: four and three.
        rv_notfinish.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_finish.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Tells each RecyclerView that changes to its adapter's contents do not alter its own
        // size.
        rv_notfinish.setHasFixedSize(true);
        rv_finish.setHasFixedSize(true);

        // The column headings: tv_action1 heads the unconfirmed grid, tv_action2 the confirmed
        // one.
        tv_action1.setText("未确认");
        tv_action2.setText("已确认");

        // Both adapters share item_courselist and show only the teacher name in tv_filename; they
        // start empty until the request returns.
        notConfirmedAdapter = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeStatisticEntity item) {
                helper.setText(R.id.tv_filename, item.getTeacherName());
            }
        };
        confirmedAdapter = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeStatisticEntity item) {
                helper.setText(R.id.tv_filename, item.getTeacherName());
            }
        };
        rv_notfinish.setAdapter(notConfirmedAdapter);
        rv_finish.setAdapter(confirmedAdapter);

        // The request is made only after both adapters exist, since its response writes into them.
        notifyid = fragmentDataEntity.getArgStr1();
        reqSchoolNoticeStatistics();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_two_rv_statistics;
    }

    /**
     * Notice id from argStr1, the only parameter of the statistics request.
     */
    String notifyid = "";
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> notConfirmedAdapter;
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> confirmedAdapter;

    /**
     * Splits the entries by isConfim(): false goes to notConfirmedAdapter, true to
     * confirmedAdapter. For example, 10 entries with 7 confirmed give rv_notfinish three names and
     * rv_finish seven. A null response or an error leaves both grids as they were; errors are only
     * logged.
     */
    private void reqSchoolNoticeStatistics() {
        App.getApiXiaoanbao1().schoolNoticeStatistics(notifyid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<NoticeStatisticEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<NoticeStatisticEntity>> responseJson) {
                        if (responseJson != null) {
                            List<NoticeStatisticEntity> dataList = responseJson.getData();
                            List<NoticeStatisticEntity> notConfirmed = new ArrayList<>();
                            List<NoticeStatisticEntity> confirmed = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                // isConfim() decides the grid here, whereas the per-class
                                // statistics use isReplied().
                                if (dataList.get(i).isConfim()) {
                                    confirmed.add(dataList.get(i));
                                } else {
                                    notConfirmed.add(dataList.get(i));
                                }
                            }
                            // setNewData replaces each adapter's list, so a repeated response does
                            // not append duplicates.
                            notConfirmedAdapter.setNewData(notConfirmed);
                            confirmedAdapter.setNewData(confirmed);

                        }
                    }
                });
    }
}

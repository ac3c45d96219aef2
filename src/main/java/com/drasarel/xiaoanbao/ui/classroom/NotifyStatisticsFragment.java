/*
 * Shows, for one notice, which readers have and have not replied, grouped per class in expandable
 * two-part grids. onCreateHeaderView picks the mode: with notifyClassId set, one placeholder row
 * is bound straight to that class; otherwise reqClasslist loads the notice's classes and adds one
 * TwoGridViewHelper2 per row. gridViewHelperList is indexed by adapter position, so a helper must
 * exist for each row before that row is bound. Tapping a class title toggles its grid and calls
 * reqClassNoticeStatistics, whose reply fills the helper at the same index. Refresh, load-more and
 * list-item clicks do nothing.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.TwoGridViewHelper2;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifyStatisticsFragment extends RefreshListFragment2 {
    public NotifyStatisticsFragment() {
    }

    /**
     * The one class to show; when non-empty the screen skips the class list. Being static, it is
     * shared by every instance until onDestroyView resets it to empty.
     */
    public static String notifyClassId = "";
    /**
     * Notice id, read from argStr1 in onCreateHeaderView and sent with both requests.
     */
    String notifyid = "";

    @Override
    protected void initTitlebar() {
        tv_title.setText("通知查阅统计");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    /**
     * One helper per adapter row, at the same index; a row's position picks its helper in the
     * click listener and in reqClassNoticeStatistics.
     */
    List<TwoGridViewHelper2> gridViewHelperList = new ArrayList<>();

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<TreeItemEntity, BaseViewHolder>(R.layout.fragment_title_two_rv2, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, TreeItemEntity item) {
                helper.setText(R.id.tv_classname, item.getName());
                // Position of the item in the adapter data, found with indexOf; it selects this
                // row's helper and is stored on the title so the click listener can find it again.
                final int pos = getData().indexOf(item);
                // Keyed tags on the title hold the row position under ll_itemview and the class id
                // under tv_classname, and onClick reads both back.
                helper.getView(R.id.tv_classname).setTag(R.id.ll_itemview, pos);
                helper.getView(R.id.tv_classname).setTag(R.id.tv_classname, item.getId());
                helper.getView(R.id.tv_classname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag(R.id.ll_itemview);
                        TwoGridViewHelper2 gridViewHelper = gridViewHelperList.get(index);
                        // The title's parent view is passed as the row container that the helper
                        // toggles.
                        gridViewHelper.toggle((ViewGroup) v.getParent());
                        // A request is made only while isGridLoaded() is false.
                        if (!gridViewHelper.isGridLoaded()) {
                            reqClassNoticeStatistics((String) v.getTag(R.id.tv_classname), index);
                        }
                    }
                });
                // Single-class mode: there is no title to tap, so grid 0 is opened and loaded
                // directly, on each bind until it holds data.
                if (!TextUtils.isEmpty(notifyClassId) && !gridViewHelperList.get(0).isGridLoaded()) {
                    helper.getView(R.id.tv_classname).setVisibility(View.GONE);
                    // In this mode helper.convertView, the whole row, is passed as the container
                    // in place of the title's parent.
                    gridViewHelperList.get(0).toggle((ViewGroup) helper.convertView);
                    reqClassNoticeStatistics(notifyClassId, 0);
                }
                // Both grids are cleared on bind unless loaded, so a rebind keeps loaded data. The
                // statistics response arrives later on the main thread, so it lands after this clear.
                TwoGridViewHelper2 gridViewHelper = gridViewHelperList.get(pos);
                if (!gridViewHelper.isGridLoaded()) {
                    gridViewHelper.setNotFinishData(new ArrayList());
                    gridViewHelper.setFinishData(new ArrayList());
                }
            }
        };
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // The notice id must be read here, before either request, since both send it.
        notifyid = fragmentDataEntity.getArgStr1();
        // Pull-to-refresh is switched off; onRefresh is empty as well.
        swipeLayout.setEnabled(false);
        if (!TextUtils.isEmpty(NotifyStatisticsFragment.notifyClassId)) {
            List<TreeItemEntity> list = new ArrayList<>();
            // An empty TreeItemEntity stands for the single class; its title is hidden in convert
            // and notifyClassId is requested instead of its id.
            list.add(new TreeItemEntity());
            adapter.setNewData(list);
            // Exactly one helper, matching the single row at index 0.
            gridViewHelperList.add(new TwoGridViewHelper2(getActivity()));
            adapter.setEnableLoadMore(false);
        } else {
            reqClasslist(notifyid);
        }

        // No header view is added to the list.
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * Splits the class's entries by isReplied() into the helper at pos: replied entries become
     * finish data, the rest not-finish data. For example, 5 entries with 2 replied give 3
     * not-finish and 2 finish. A null response leaves the grid as it was; errors are only logged.
     */
    private void reqClassNoticeStatistics(final String classId, final int pos) {
        App.getApiXiaoanbao1().classNoticeStatistics(notifyid, classId)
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
                            TwoGridViewHelper2 gridViewHelper = gridViewHelperList.get(pos);
                            List<NoticeStatisticEntity> dataList = responseJson.getData();
                            List<NoticeStatisticEntity> notConfirmed = new ArrayList<>();
                            List<NoticeStatisticEntity> confirmed = new ArrayList<>();
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isReplied()) {
                                    confirmed.add(dataList.get(i));
                                } else {
                                    notConfirmed.add(dataList.get(i));
                                }
                            }
                            gridViewHelper.setNotFinishData(notConfirmed);
                            gridViewHelper.setFinishData(confirmed);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Reset before super so a later instance opened without a class id starts in class-list
        // mode.
        NotifyStatisticsFragment.notifyClassId = "";
        super.onDestroyView();
    }

    /**
     * Loads the notice's classes into the adapter and appends one helper per class, in the same
     * order as the rows. A null or empty list leaves the list empty.
     */
    private void reqClasslist(String notifyid) {
        App.getApiXiaoanbao1().classNoticeClasslist(notifyid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<TreeItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Load-more is turned off after an error too, so the list never asks for
                        // another page.
                        adapter.setEnableLoadMore(false);
                    }

                    @Override
                    public void onNext(ResponseJson<List<TreeItemEntity>> responseJson) {
                        if (responseJson != null) {
                            if (!CollectionUtil.isEmpty(responseJson.getData())) {
                                adapter.setNewData(responseJson.getData());
                                for (int i = 0; i < responseJson.getData().size(); i++) {
                                    gridViewHelperList.add(new TwoGridViewHelper2(getActivity()));
                                }
                            }
                        }
                        // Load-more stays off whatever the reply held.
                        adapter.setEnableLoadMore(false);
                    }
                });
    }
}

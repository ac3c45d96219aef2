/*
 * Shows, for one class, which students have and have not confirmed a study-check notice, in two
 * grids below the class name. onCreateHeaderView takes the notice id, class id and class name from
 * fragmentDataEntity and builds a one-row list with a matching TwoGridViewHelper2. Binding that
 * row clears the grids, then posts a toggle and a statistics request, and tapping the class name
 * toggles the grids and requests again if they are not loaded. Refresh, load-more and item clicks
 * do nothing, and swipe-refresh is turned off.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.TwoGridViewHelper2;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学业考察确认统计
 *
 */
public class CheckStatisticsFragment extends RefreshListFragment2 {

    /**
     * Class name shown as the single row's title.
     */
    String name = "";
    String classId = "";
    /**
     * Notice id sent with every statistics request.
     */
    String notifyid = "";
    /**
     * Index-aligned with the adapter's rows: the helper at index i drives the grids of row i, so
     * one must exist for each row before it is bound.
     */
    List<TwoGridViewHelper2> gridViewHelperList = new ArrayList<>();


    @Override
    protected void initTitlebar() {
        tv_title.setText("学业考察确认统计");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<TreeItemEntity, BaseViewHolder>(R.layout.fragment_title_two_rv2, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, TreeItemEntity item) {
                helper.setText(R.id.tv_classname, item.getName());
                // The row index and class id are stored as view tags so the shared click listener
                // knows which helper and class to use.
                final int pos = getData().indexOf(item);//加载哪一个group的adapter
                helper.getView(R.id.tv_classname).setTag(R.id.ll_itemview, pos);
                helper.getView(R.id.tv_classname).setTag(R.id.tv_classname, item.getId());

                helper.getView(R.id.tv_classname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both tags are read back from the tapped view, not from the enclosing
                        // bind call.
                        int pos = (Integer)v.getTag(R.id.ll_itemview);
                        TwoGridViewHelper2 twoGridViewHelper = gridViewHelperList.get(pos);
                        twoGridViewHelper.toggle((ViewGroup) v.getParent());
                        // Toggling always happens, but the request is sent only while the helper
                        // reports its grids unloaded.
                        if (!twoGridViewHelper.isGridLoaded()) {
                            reqClassCheckStatistics((String) v.getTag(R.id.tv_classname), pos);
                        }
                    }
                });
                TwoGridViewHelper2 twoGridViewHelper = gridViewHelperList.get(pos);
                // Both grids are emptied on each bind so stale names don't show before the new
                // request answers.
                twoGridViewHelper.setNotFinishData(new ArrayList<>());
                twoGridViewHelper.setFinishData(new ArrayList<>());
                final ViewGroup ll_itemview = (ViewGroup) (helper.getView(R.id.tv_classname).getParent());
                // Posted so the toggle runs after the row's views are laid out; each bind
                // therefore opens the grids and sends a fresh request.
                ll_itemview.post(new Runnable() {
                    @Override
                    public void run() {
                        gridViewHelperList.get(pos).toggle(ll_itemview);
                        reqClassCheckStatistics(item.getId(), pos);
                    }
                });

            }

        };
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater layoutInflater) {
        // Three fragmentDataEntity slots carry the notice id, class id and class name.
        notifyid = fragmentDataEntity.getArgStr1();
        classId = fragmentDataEntity.getFragmentId();
        name = fragmentDataEntity.getArgStr2();
        reqClasslist();
        // Swipe-refresh is disabled because onRefresh does nothing; returning null means no header
        // is added.
        swipeLayout.setEnabled(false);
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View itemView, int pos) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * 学业考察确认统计
     */
    private void reqClassCheckStatistics(String classId, final int pos) {
        // The classId parameter hides the field of the same name, so the class bound to the row is
        // used.
        App.getApiXiaoanbao1().classCheckStatistics(notifyid, classId)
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
                    public void onNext(final ResponseJson<List<NoticeStatisticEntity>> responseDataResponseJson) {
                        if (responseDataResponseJson != null && responseDataResponseJson.getData() != null) {
                            TwoGridViewHelper2 twoGridViewHelper = gridViewHelperList.get(pos);
                            // Each student goes to one grid by isReplied: confirmed to the finish
                            // grid, others to the not-finish grid.
                            List<NoticeStatisticEntity> dataAll = responseDataResponseJson.getData();
                            List<NoticeStatisticEntity> unreplyList = new ArrayList<>();
                            List<NoticeStatisticEntity> replyList = new ArrayList<>();
                            for (int i = 0; i < dataAll.size(); i++) {
                                if (dataAll.get(i).isReplied()) {
                                    replyList.add(dataAll.get(i));
                                } else {
                                    unreplyList.add(dataAll.get(i));
                                }
                            }
                            twoGridViewHelper.setNotFinishData(unreplyList);
                            twoGridViewHelper.setFinishData(replyList);
                        }else{
                            Toast.makeText(getActivity(),"请求失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }


    /**
     * Builds the single class row locally with no server call, from the id and name read in
     * onCreateHeaderView.
     */
    private void reqClasslist() {
        TreeItemEntity entity = new TreeItemEntity();
        entity.setId(classId);
        entity.setName(name);
        List<TreeItemEntity> list = new ArrayList<>(2);
        list.add(entity);
        adapter.setNewData(list);
        // One helper per row, in row order, keeps gridViewHelperList aligned with the adapter
        // data.
        for (int i = 0; i < list.size(); i++) {
            gridViewHelperList.add(new TwoGridViewHelper2(getActivity()));
        }
        adapter.setEnableLoadMore(false);
    }
}

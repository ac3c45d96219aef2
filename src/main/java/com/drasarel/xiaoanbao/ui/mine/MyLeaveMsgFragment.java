/*
 * Lists the user's leave messages in a paged list with swipe-to-refresh. Each row shows content,
 * time, and either the author or "匿名". Tapping a row's drag view opens a read-only dialog with the
 * full message, and its swipe menu deletes the message and reloads from page one. reqmymessage
 * fetches currentPage for the current account, replaces the list on page 1 and appends on later
 * pages, then advances currentPage and enables load-more while pages remain. The first request
 * starts from onCreateHeaderView, which adds no header.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.jpush.PushNoticeEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkContentDialog;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyLeaveMsgFragment extends RefreshListFragment2 {

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starting at page 1 makes the first response replace the list rather than append to it.
        this.currentPage = 1;
        return new BaseQuickAdapter<PushNoticeEntity, BaseViewHolder>(R.layout.item_leave_message, new ArrayList<PushNoticeEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, final PushNoticeEntity item) {
                // Rows are SwipeLayouts; closing one on bind stops a recycled row from showing its
                // menu open.
                SwipeLayout swipeLayout = (SwipeLayout) helper.convertView;
                swipeLayout.close();
                helper.setText(R.id.tv_filename, item.getContent());
                helper.setText(R.id.tv_datetime, item.getCreateTime());
                if (item.isAnonymity()) {
                    helper.setText(R.id.tv_action, "匿名");
                } else {
                    helper.setText(R.id.tv_action, item.getCreateAuthor());
                }
                helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // E.g. author "Wang" with phone "123" gives "Wang - 123"; an anonymous
                        // message shows neither.
                        String titleMsg = item.isAnonymity() ? "匿名" : item.getCreateAuthor() + " - " + item.getMobilePhone();
                        String contentMsg = item.getContent();
                        HomeworkContentDialog contentDialog = new HomeworkContentDialog();
                        contentDialog.setCancelOutside(true);
                        contentDialog.setEditable(false);
                        contentDialog.setContent(contentMsg);
                        contentDialog.setTitleMsg(titleMsg);
                        contentDialog.show(getActivity().getSupportFragmentManager());
                    }
                });
                helper.getView(R.id.swip_menuview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        schoolDeleteMessage(item.getId());
                    }
                });
            }
        };
    }
    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Serves only as the hook that starts the first load; returning null adds no header view.
        reqmymessage();
        return null;
    }

    /**
     * Whole-row clicks are ignored; the drag and menu views inside each row handle taps.
     */
    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("我的留言");
        rl_titlebar.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 reloads; the result handler in reqmymessage
        // switches it back on if more pages exist.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        this.currentPage = 1;
        reqmymessage();
    }

    @Override
    public void onLoadMoreRequested() {
        // The refresh spinner is stopped so a refresh and a load-more do not show as running
        // together.
        swipeLayout.setRefreshing(false);
        reqmymessage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            getActivity().finish();
        }

    }

    private void schoolDeleteMessage(String messageId) {
         App.getApiXiaoanbao1().schoolDeleteMessage(messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson json) {
                        // After a delete the list reloads from page 1; setEnableLoadMore is
                        // applied again when that reload returns.
                        onRefresh();
                        adapter.setEnableLoadMore(false);
                    }
                });
    }

    private void reqmymessage() {
         // Fetches currentPage for the logged-in account's id.
         App.getApiXiaoanbao1().mymessage(App.getAccount().getId(),this.currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<PushNoticeEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<PushNoticeEntity>> json) {
                        swipeLayout.setRefreshing(false);
                        if (json != null && json.getData() != null) {
                            ArrayList<PushNoticeEntity> notices = json.getData().getResults();
                            // Page state is taken from the server, so the next request follows the
                            // page it reports rather than a local count.
                            currentPage = json.getData().getCurrent();
                            pageSize = json.getData().getLength();
                            totalPages = json.getData().getTotalPages();
                            if (1 == currentPage) {
                                adapter.setNewData(notices);
                            } else {
                                adapter.addData(notices);
                            }
                            // E.g. with current 2 and totalPages 3, load-more stays on and
                            // currentPage becomes 3; with current 3 of 3 it is switched off.
                            hasMoreData = currentPage < totalPages ? true : false;
                            adapter.setEnableLoadMore(hasMoreData);
                            currentPage++;
                            adapter.loadMoreComplete();
                        } else {
                            // A response without data clears the list and shows a toast rather
                            // than keeping stale rows.
                            adapter.setNewData(new ArrayList<PushNoticeEntity>());
                            Toast.makeText(App.app, "没有留言，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

/*
 * Shows system messages in a swipe-to-refresh list. Tapping a row either asks the user to approve
 * an attention request or opens a web page, and swiping a row reveals a delete action. Each row's
 * extras field holds JSON that is parsed into a PushNoticeEntity to choose between the two
 * actions. When the fragment is opened with launch data tagged attention, the same confirmation
 * dialog appears right after the list request is sent. The list request carries no page number, so
 * paging follows the current page the server reports, and any failure or non-200 response empties
 * the list.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.google.gson.Gson;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SystemMsgFragment extends RefreshListFragment2 {
    /**
     * Holds the tag from the launch data; it stays empty when no launch data is given.
     */
    String type = "";

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<SystemMsgEntity, BaseViewHolder>(R.layout.item_leave_message, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, final SystemMsgEntity item) {
                helper.setVisible(R.id.tv_action, false);
                ((SwipeLayout) helper.convertView).close();
                helper.setText(R.id.tv_filename, item.getTitle())
                        .setText(R.id.tv_datetime, item.getCreateTime());
                helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras JSON is parsed on each tap. A type of attention asks for
                        // approval using the notice's title and patriarch id; any other type opens
                        // the notice's URL in the web view.
                        PushNoticeEntity pushentity = new Gson().fromJson(item.getExtras(), PushNoticeEntity.class);
                        if ("attention".equals(pushentity.getType())) {
                            openConfirmDialog(pushentity.getTitle(), pushentity.getPatriarchId());
                        } else {
                            openFragmentByJump(WebviewFragment.class.getName(), true, new FragmentDataEntity().setApi(pushentity.getUrl()));
                        }
                    }
                });
                helper.getView(R.id.swip_menuview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by message id; the row disappears only after the refresh
                        // triggered by the response.
                        deleteMessage(item.getId());
                    }
                });
            }
        };
    }

    /**
     * The list request is sent first. If the launch data is tagged attention, the confirmation
     * dialog then opens at once, with the launch title as its message and the fragment id as the
     * id to approve. Returning null adds no header.
     */
    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        reqSystemMsg();
        if (fragmentDataEntity != null) {
            type = fragmentDataEntity.getFragmentTag();
            if ("attention".equals(type)) {
                openConfirmDialog(fragmentDataEntity.getTitle(), fragmentDataEntity.getFragmentId());
            }
        }
        return null;
    }

    @Override
    protected void initTitlebar() {
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("系统消息");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        App.getAccountOrJump(getActivity());
    }

    /**
     * Cancel has no listener and just dismisses the dialog; only the confirm button sends the
     * approval. Depending on the caller, the id is a patriarch id from a row or the fragment id
     * from the launch data.
     */
    private void openConfirmDialog(String title, final String id) {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("提示");
        ad.setMessage(title);
        ad.setNegativeButton("取消", null);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqclassAttentionPass(id);
            }
        });
        ad.show();
    }

    /**
     * currentPage is reset to 1 even though reqSystemMsg doesn't send it; the response overwrites
     * it anyway.
     */
    @Override
    public void onRefresh() {
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqSystemMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Load-more repeats the same unpaged request, so whether rows are appended or replaced depends
     * on the current page in the response.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeLayout.setRefreshing(false);
        reqSystemMsg();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Sends the approval with the flag set to true. A toast appears only for a non-null response:
     * 已同意 for code 200, else the server's message. Errors are only logged.
     */
    private void reqclassAttentionPass(String pushMessageId) {
        App.getApiXiaoanbao1().classAttentionPass(pushMessageId, true)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (null != responseJson) {
                            Toast.makeText(App.app, 200 == responseJson.getCode() ? "已同意" : responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*系统消息*/
    private void reqSystemMsg() {
        App.getApiXiaoanbao1()
                .mineSystemMessage()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<SystemMsgEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Unlike the push list, an error clears all rows and disables load-more,
                    // besides stopping the spinner.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        adapter.setNewData(new ArrayList<>());
                        adapter.setEnableLoadMore(false);
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<SystemMsgEntity>> responseJson) {
                        swipeLayout.setRefreshing(false);
                        // Only a non-null response with code 200 updates the paging fields and
                        // rows.
                        if (responseJson != null && responseJson.getCode() == 200) {
                            ArrayList<SystemMsgEntity> tempItems = responseJson.getData().getResults();
                            currentPage = responseJson.getData().getCurrent();
                            pageSize = responseJson.getData().getLength();
                            totalPages = responseJson.getData().getTotalPages();

                            // Page 1 replaces the rows and later pages append. Example: current 1
                            // of totalPages 1 gives hasMoreData false, which turns load-more off,
                            // and currentPage becomes 2.
                            if (1 == currentPage) {
                                adapter.setNewData(tempItems);
                            } else {
                                adapter.addData(tempItems);
                            }
                            hasMoreData = currentPage < totalPages;
                            adapter.setEnableLoadMore(hasMoreData);
                            currentPage++;
                            adapter.loadMoreComplete();
                        } else {
                            // A null response or any code other than 200 is handled like an error:
                            // the list is emptied, load-more is turned off and the spinner is
                            // stopped.
                            adapter.setNewData(new ArrayList<>());
                            adapter.setEnableLoadMore(false);
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /*删除消息*/
    private void deleteMessage(String messageId) {
        // Any emitted response triggers a full reload, and load-more stays off until that reload's
        // response decides. Errors are only logged and the row remains.
        App.getApiXiaoanbao1().mineAttentionMessageDel(messageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        onRefresh();
                        adapter.setEnableLoadMore(false);
                    }
                });
    }
}

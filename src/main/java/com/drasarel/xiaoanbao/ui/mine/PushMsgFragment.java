/*
 * Lists the user's push notices in a swipe-to-refresh, paged list. Tapping a row opens its web
 * page, and swiping a row reveals a delete action. The base list fragment's paging fields
 * (currentPage, pageSize, totalPages, hasMoreData) are shared by the adapter callbacks and
 * reqPushMessage. A refresh resets currentPage to 1, and each successful response overwrites it
 * with the server's page and then advances it by one; load-more simply requests the stored page.
 * The first request is sent from onCreateHeaderView, and every delete that gets a response
 * triggers a full refresh rather than removing one row.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushMsgFragment extends RefreshListFragment2 {

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Paging starts from page 1, and the first reqPushMessage call sends whatever value this
        // field holds.
        currentPage = 1;
        return new BaseQuickAdapter<PushNoticeEntity, BaseViewHolder>(R.layout.item_leave_message, new ArrayList<>()) {
            // The item layout's root is a SwipeLayout and rows are reused, so each bind first
            // closes it; otherwise a row left swiped open would show its delete menu for a
            // different notice.
            @Override
            protected void convert(BaseViewHolder helper, final PushNoticeEntity item) {
                ((SwipeLayout) helper.convertView).close();
                helper.setText(R.id.tv_filename, item.getTitle())
                        .setText(R.id.tv_datetime, item.getCreateTime())
                        .setText(R.id.tv_action, item.getCreateAuthor());
                helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty URL shows a toast instead of opening the web view.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            openFragmentByJump(WebviewFragment.class.getName(), true, new FragmentDataEntity().setApi(item.getUrl()));
                        } else {
                            Toast.makeText(App.app, "没有跳转链接", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                helper.getView(R.id.swip_menuview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes on the server by notice id; the row stays on screen until the
                        // refresh triggered by the response reloads the list.
                        deletePushMessage(item.getId());
                    }
                });
            }
        };
    }

    /**
     * Returns null, so no header is added; this hook is used only to fire the first page request.
     */
    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        reqPushMessage();
        return null;
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("系统推送");
        rl_titlebar.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    /**
     * Load-more is ended and disabled while page 1 reloads, so scrolling cannot request another
     * page meanwhile; the response re-enables it when more pages exist.
     */
    @Override
    public void onRefresh() {
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqPushMessage();
    }

    /**
     * currentPage already points to the next page because each successful response advances it, so
     * no increment is needed here; the refresh spinner is stopped so only the load-more indicator
     * shows.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeLayout.setRefreshing(false);
        reqPushMessage();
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

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /*删除推送消息*/
    private void deletePushMessage(String messageId) {
        // Any emitted response, whatever its code, triggers a full reload from page 1. Load-more
        // stays disabled until that reload's response decides whether more pages exist. Errors are
        // only logged and the list is left unchanged.
        App.getApiXiaoanbao1().minePushMessageDel(messageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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

    private void reqPushMessage() {
        App.getApiXiaoanbao1().minePushMessage(currentPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson<FeedResponseData<PushNoticeEntity>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On error the spinner stops and the load-more row offers a retry; the rows are
                // left as they were.
                swipeLayout.setRefreshing(false);
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ResponseJson<FeedResponseData<PushNoticeEntity>> feedResponseDataResponseJson) {
                swipeLayout.setRefreshing(false);
                if (feedResponseDataResponseJson != null && null != feedResponseDataResponseJson.getData()) {
                    ArrayList<PushNoticeEntity> tempItems = feedResponseDataResponseJson.getData().getResults();
                    // The server's page number replaces the local counter, so the next request
                    // follows the page the server actually returned.
                    currentPage = feedResponseDataResponseJson.getData().getCurrent();
                    pageSize = feedResponseDataResponseJson.getData().getLength();
                    totalPages = feedResponseDataResponseJson.getData().getTotalPages();
                    // Page 1 replaces all rows (a refresh or a reload after delete); later pages
                    // are appended below the existing ones.
                    if (1 == currentPage) {
                        adapter.setNewData(tempItems);
                    } else {
                        adapter.addData(tempItems);
                    }
                    // Example: current 2 of totalPages 3 gives hasMoreData true and currentPage
                    // becomes 3 for the next load-more; when page 3 arrives, 3 < 3 is false and
                    // load-more is turned off.
                    hasMoreData = currentPage < totalPages;
                    adapter.setEnableLoadMore(hasMoreData);
                    currentPage++;
                    adapter.loadMoreComplete();
                } else {
                    // A null body or null data clears the list and shows a toast, while the paging
                    // fields keep their previous values.
                    adapter.setNewData(new ArrayList<>());
                    Toast.makeText(App.app, "没有推送消息，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

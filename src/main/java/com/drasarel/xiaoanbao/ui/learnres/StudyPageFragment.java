/*
 * Shows one tab's study feed as a paged list, keyed by the programId taken from its
 * FragmentDataEntity. Loading starts when the header is created, and pull-to-refresh restarts from
 * page 1. Load-more requests currentPage, which each successful response sets from the server and
 * then advances by one. Page 1 replaces the list and is saved through RealmHelper, while later
 * pages are appended. After every response or failure, onCache fills an empty list from stored
 * items and resets the load-more and refresh indicators.
 */
package com.drasarel.xiaoanbao.ui.learnres;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyPageFragment extends RefreshListFragment2 {
    /**
     * This default holds only until onCreateHeaderView overwrites it with the tab's id.
     */
    String programId = "1";

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<FeedItemEntity, BaseViewHolder>(R.layout.fragment_item, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, FeedItemEntity item) {
                helper.setText(R.id.title, item.getTitle());
                String date = item.getPublishTime();
                // An empty publish time, or one of 9 characters or fewer, is shown unchanged. A
                // longer one keeps its first 10 characters followed by a space and the source, so
                // a 19-character timestamp shows only its leading part plus the source.
                helper.setText(R.id.date, (TextUtils.isEmpty(date) || date.length() <= 9) ? date : date.substring(0, 10) + " " + item.getSource());
                // A visit count of "0" is shown as blank text instead of a zero.
                if (!"0".equals(item.getVisits())) {
                    helper.setText(R.id.visits, item.getVisits());
                } else {
                    helper.setText(R.id.visits, "");
                }
                // Without a cover URL the image view is hidden. Rows are recycled, so the other
                // branch must make it visible again.
                if (TextUtils.isEmpty(item.getCoverUrl())) {
                    helper.getView(R.id.img).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.img).setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImage(App.app, item.getCoverUrl(), ViewUtil.<ImageView>findMyView(helper.itemView, R.id.img));
                }
            }
        };
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {

        // programId must be read from the tab's data before the first request. Header creation
        // triggers the initial load from page 1, also when the tab's view is made again, and no
        // header view is returned.
        programId = fragmentDataEntity.getFragmentId();
        currentPage = 1;
        reqclassStudyItem();
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        FeedItemEntity entity = (FeedItemEntity) adapter.getData().get(position);
        if (entity != null) {
            FragmentDataEntity dataEntity = new FragmentDataEntity();
            // The item's URL goes in api, its cover in argStr1 and its title in title for the web
            // page fragment.
            dataEntity.setApi(entity.getUrl());
            dataEntity.setArgStr1(entity.getCoverUrl());
            dataEntity.setTitle(entity.getTitle());
            openFragmentByJump(WebviewFragment.class.getName(), true, dataEntity);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so a scroll to the bottom cannot request a
        // later page at the same time. The response turns it back on if more pages exist.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqclassStudyItem();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the pull indicator so refresh and load-more are not both shown.
        swipeLayout.setRefreshing(false);
        reqclassStudyItem();
    }

    private void reqclassStudyItem() {
        App.getApiXiaoanbao1().classStudyItem(programId, currentPage)
                .subscribeOn(Schedulers.io())//请求发生在io线程中
                .observeOn(AndroidSchedulers.mainThread())//最终在主线程中运行
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FeedItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure, fall back to cached items if the list is empty, clear the
                        // refresh indicator, and let the load-more row offer a retry.
                        adapter.loadMoreFail();
                        onCache();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FeedItemEntity>> json) {
                        if (json != null && json.getData() != null) {
                            ArrayList<FeedItemEntity> data = json.getData().getResults();
                            // The page number comes from the response and is then incremented
                            // below. For example, current 1 of totalPages 3 sets hasMoreData true
                            // and leaves currentPage at 2 for the next load-more. Current 3 of 3
                            // disables load-more.
                            currentPage = json.getData().getCurrent();
                            pageSize = json.getData().getLength();
                            totalPages = json.getData().getTotalPages();
                            if (1 == currentPage) {
                                adapter.setNewData(data);
                                // Only first pages are written to the cache, and later pages are
                                // never stored.
                                RealmHelper.getInstance().addFeedItemEntitys(data);
                            } else {
                                adapter.addData(data);
                            }
                            hasMoreData = currentPage < totalPages;
                            adapter.setEnableLoadMore(hasMoreData);
                            currentPage++;
                            adapter.loadMoreComplete();
                            swipeLayout.setRefreshing(false);
                        }
                        // This runs even when the body or data is null, so an empty list still
                        // falls back to the cache and the spinner stops.
                        onCache();
                    }
                });
    }

    private void onCache() {
        // Cached items are used only when nothing is shown, so a failed later page never replaces
        // loaded results.
        if (adapter.getItemCount() < 1) {
            List<FeedItemEntity> data = RealmHelper.getInstance().getFeedItemEntityAll();
            adapter.setNewData(data);
        }
        adapter.setEnableLoadMore(hasMoreData);
        swipeLayout.setRefreshing(false);
    }
}

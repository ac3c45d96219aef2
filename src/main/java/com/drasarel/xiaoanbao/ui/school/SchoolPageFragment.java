/*
 * Shows a school's paged feed under a carousel header; tapping a feed item or a banner image opens
 * WebviewFragment. The school id, name and item id come from the entity's argStr1, api and
 * fragmentTag. They are read in initAdapter and again whenever a new entity is set, and the latter
 * also reloads feed and carousel. Feed pages are 1-based: reqSchoolFeedList sends currentPage,
 * takes the server's current page, page length and total pages, then increments currentPage so the
 * next load-more asks for the following page. RefreshAdapter binds each item's title, date with
 * source, visit count and optional cover.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述：学校概览首页--汇总信息聚合
 * fragment  - SchoolPageFragment
 * adapter   - RefreshAdapter
 */
public class SchoolPageFragment extends RefreshListFragment2 {
    Banner banner;
    String schoolid ="";
    String schoolname ="";
    String itemid ="";
    /**
     * Holds the RefreshAdapter that initAdapter creates and returns; the request callbacks update
     * the list through it.
     */
    RefreshAdapter adapter;

    /**
     * Each time a new entity is set, the ids are re-read and both the feed, from its first page,
     * and the banner reload.
     */
    @Override public void setFragmentDataEntity(FragmentDataEntity fragmentDataEntity) {
        super.setFragmentDataEntity(fragmentDataEntity);
        schoolid = fragmentDataEntity.getArgStr1();
        schoolname = fragmentDataEntity.getApi();
        itemid = fragmentDataEntity.getFragmentTag();
        // Reset before the request so the reply for page 1 replaces the list instead of appending.
        currentPage = 1;
        reqSchoolFeedList();
        reqSchoolCarousel();
    }

    @Override protected BaseQuickAdapter initAdapter() {
        // Reads the same three fields as setFragmentDataEntity, from the entity already held.
        schoolid = fragmentDataEntity.getArgStr1();
        schoolname = fragmentDataEntity.getApi();
        itemid = fragmentDataEntity.getFragmentTag();

        adapter = new RefreshAdapter(R.layout.fragment_item, new ArrayList<FeedItemEntity>());
        // The feed starts at page 1.
        currentPage = 1;
        return adapter;
    }

    @Override protected View onCreateHeaderView(LayoutInflater inflater) {
        View mHeaderView = inflater.inflate(R.layout.header_schoolpage, null);
        //view and data init
        banner = ViewUtil.findMyView(mHeaderView, R.id.banner);
        // This request is separate from those in setFragmentDataEntity and onRefresh, so the
        // carousel can load more than once.
        reqSchoolCarousel();
        return mHeaderView;
    }

    @Override protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data directly; the raw adapter is cast back to
        // FeedItemEntity.
        FeedItemEntity itemEntity = (FeedItemEntity) adapter.getData().get(position);
        if (itemEntity!=null) {
            FragmentDataEntity fde = new FragmentDataEntity();
            fde.setApi(itemEntity.getUrl());
            fde.setArgStr1(itemEntity.getCoverUrl());
            // Unlike the banner path, a feed item also passes its title to the web view.
            fde.setTitle(itemEntity.getTitle());
            openFragmentByJump(WebviewFragment.class.getName(),true,fde);

        }
    }

    @Override public void onClick(View v) {

    }


    @Override public void onRefresh() {
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        // Page 1 again, so the next reply replaces the list.
        currentPage = 1;
        reqSchoolFeedList();
        reqSchoolCarousel();
    }

    @Override public void onLoadMoreRequested() {
        // Stops the pull spinner and requests currentPage, which already points past the last page
        // loaded.
        swipeLayout.setRefreshing(false);
        reqSchoolFeedList();
    }


    /**
     * @description 请求首页列表数据
     */
    private void reqSchoolFeedList() {
        // Sends schoolid, itemid and the 1-based currentPage; the reply is handled on the main
        // thread.
        App.getApiXiaoanbao1()
                .schoolFeedList(schoolid,itemid,currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FeedItemEntity>>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any failure, even on a later page, clears the whole list and disables
                        // load-more.
                        adapter.setNewData(new ArrayList<FeedItemEntity>());
                        adapter.setEnableLoadMore(false);
                        swipeLayout.setRefreshing(false);
                    }

                    @Override public void onNext(ResponseJson<FeedResponseData<FeedItemEntity>> result) {
                        swipeLayout.setRefreshing(false);
                        // Only code 200 is accepted. Any other code, or a null result, clears the
                        // list like an error.
                        if(result!=null && result.getCode()==200){
                            ArrayList<FeedItemEntity> subList = result.getData().getResults();
                            // The server's page numbers replace the local ones. With current 2 of
                            // 3 pages, hasMoreData is true and currentPage becomes 3. At current 3
                            // of 3, load-more turns off.
                            currentPage = result.getData().getCurrent();
                            pageSize = result.getData().getLength();
                            totalPages = result.getData().getTotalPages();

                            // Page 1 replaces the list; any later page is appended.
                            if (1 ==currentPage){
                                adapter.setNewData(subList);
                            }else {
                                adapter.addData(subList);
                            }
                            hasMoreData =currentPage < totalPages;
                            adapter.setEnableLoadMore(hasMoreData);
                            currentPage ++;
                            adapter.loadMoreComplete();
                        }else {
                            adapter.setNewData(new ArrayList<FeedItemEntity>());
                            adapter.setEnableLoadMore(false);
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * @description 获取校园走马灯
     */
    private void reqSchoolCarousel() {
        App.getApiXiaoanbao1()
                .schoolCarousel(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ImageEntity>>>() {
                    @Override public void onCompleted() {}

                    // Carousel failures are ignored, leaving the banner as it was.
                    @Override public void onError(Throwable e) {}
                    @Override public void onNext(ResponseJson<List<ImageEntity>> result) {
                        if (result != null) {
                            final List<ImageEntity> imgList = result.getData();
                            List<String> listUrl = new ArrayList<>();
                            List<String> listTitle = new ArrayList<>();
                            // The entries the banner shows, in its order; a click's position indexes these.
                            final List<ImageEntity> shown = new ArrayList<>();
                            // A null or empty carousel returns early and leaves the banner
                            // unchanged.
                            if (imgList == null || imgList.isEmpty()) return;
                            for (ImageEntity item : imgList) {
                                // Entries without a cover are skipped, so shown keeps click
                                // positions aligned with the displayed images.
                                if (item != null && !TextUtils.isEmpty(item.getCoverUrl())) {
                                    listUrl.add(item.getCoverUrl());
                                    shown.add(item);
                                    listTitle.add(item.getTitle());
                                }
                            }
                            if (banner != null) {
                                banner.setImages(listUrl)
                                        .setBannerTitles(listTitle)
                                        .setImageLoader(GlideImageLoader.getInstance())
                                        .setOnBannerClickListener(new Banner.OnBannerClickListener() {
                                            @Override
                                            public void OnBannerClick(int position, Object obj) {
                                                ImageEntity imageEntity = shown.get(position);
                                                FragmentDataEntity fde = new FragmentDataEntity();
                                                fde.setApi(imageEntity.getUrl());
                                                fde.setArgStr1(imageEntity.getCoverUrl());
                                                // Opens the entry's link in WebviewFragment with its
                                                // cover as argStr1.
                                                openFragmentByJump(WebviewFragment.class.getName(),true,fde);
                                            }
                                        })
                                        .setAutoPlay(true).setEndless(true)
                                        .start();
                            }
                        }
                    }
                });
    }





    /**
     * Binds FeedItemEntity rows into R.layout.fragment_item.
     */
    public static class RefreshAdapter extends BaseQuickAdapter<FeedItemEntity, BaseViewHolder> {
        public RefreshAdapter(int layoutResId, List<FeedItemEntity> data) { super(layoutResId, data);}

        @Override protected void convert(BaseViewHolder helper, FeedItemEntity item) {
            helper.setText(R.id.title, item.getTitle());
            String time = item.getPublishTime();
            // A time longer than 9 characters keeps its first 10 characters, then a space and the
            // source; a shorter or empty time is shown as it is, without the source.
            helper.setText(R.id.date, !TextUtils.isEmpty(time) && time.length()>9 ?time.substring(0,10)+" "+item.getSource():time);
            // A visit count of exactly "0" is shown blank.
            if (!"0".equals(item.getVisits()))  helper.setText(R.id.visits, item.getVisits());
            else   helper.setText(R.id.visits, "");

            // Visibility is set in both branches because row views are reused: a row without a
            // cover hides the image, and one with a cover shows it again before loading.
            if (TextUtils.isEmpty(item.getCoverUrl())){
                helper.getView(R.id.img).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.img).setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImage(App.app,item.getCoverUrl(), ViewUtil.<ImageView>findMyView(helper.itemView,R.id.img));
            }
        }
    }


}

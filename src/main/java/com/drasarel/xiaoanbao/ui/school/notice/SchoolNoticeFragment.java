/*
 * Shows a school's inside notices as a paged, pull-to-refresh list under a header image carousel,
 * and opens a notice's page when a row is tapped. initAdapter starts the first page request and
 * onCreateHeaderView starts the carousel request. Both replies arrive on the main thread and fill
 * the adapter or the banner. currentPage is shared state: each reply sets it from the server and
 * steps it to the next page, onLoadMoreRequested reuses it, and onRefresh resets it to 1. Rows the
 * current account created can be long-pressed to delete, and a delete reloads the list from page
 * 1.
 */
package com.drasarel.xiaoanbao.ui.school.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.ImageEntity;
import com.drasarel.xiaoanbao.ui.school.NoticeEntity;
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

public class SchoolNoticeFragment extends RefreshListFragment2 {

    /**
     * Created in initAdapter; onRefresh and the reply handlers use it without a null check.
     */
    RefreshAdapter adapter;

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Reset so the request started below asks for the first page, whose reply replaces the
        // rows rather than appending.
        currentPage = 1;
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // The school id and name arrive in the tag and title slots of the entry data; the id is
        // what the carousel request sends.
        schoolid = fragmentDataEntity.getFragmentTag();
        schoolname = fragmentDataEntity.getTitle();
        adapter = new RefreshAdapter(R.layout.fragment_item, new ArrayList<NoticeEntity>());
        // The adapter needs this back-reference so a row's delete dialog can call reqDelNotice.
        adapter.setFragment(this);
        reqSchoolInsideNotice();
        return adapter;
    }

    Banner banner;
    /**
     * Empty until initAdapter copies them from the entry data.
     */
    String schoolid = "";
    String schoolname = "";

    @Override
    protected View onCreateHeaderView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.header_schoolpage, null);
        ViewUtil.findMyView(view, R.id.tv_enterintranet).setVisibility(View.GONE);
        // Kept so the carousel reply, which arrives later, can fill it; that handler checks it for
        // null.
        banner = ViewUtil.findMyView(view, R.id.banner);
        reqSchoolCarousel();
        return view;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeEntity noticeEntity = ((NoticeEntity) adapter.getData().get(position));
        if (noticeEntity == null) return;
        // Values go into slots by position, not by name: SchoolNoticeWebviewFragment.initTitlebar
        // reads the id from the tag, the creator from argStr1, the title from fragmentId, the
        // school id from title, the school name from argStr2 and the confirm flag from position,
        // so both sides must change together.
        FragmentDataEntity fragmentDataEntity = new FragmentDataEntity();
        fragmentDataEntity.setApi(noticeEntity.getUrl());
        fragmentDataEntity.setFragmentTag(noticeEntity.getId());
        fragmentDataEntity.setArgStr1(noticeEntity.getCreateId());
        fragmentDataEntity.setFragmentId(noticeEntity.getTitle());
        fragmentDataEntity.setTitle(schoolid);
        fragmentDataEntity.setArgStr2(schoolname);
        // Confirmed notices pass 1 and others pass 0; the opened page shows its bottom button only
        // for 1.
        fragmentDataEntity.setPosition(noticeEntity.isConfirm() ? 1 : 0);
        openFragmentByJump(SchoolNoticeWebviewFragment.class.getName(), true, fragmentDataEntity);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while page 1 reloads; the reply turns it back on only if more
        // pages exist.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqSchoolInsideNotice();
        reqSchoolCarousel();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops any pull-to-refresh spinner; currentPage already points one past the last loaded
        // page, so this fetches the next one.
        swipeLayout.setRefreshing(false);
        reqSchoolInsideNotice();
    }

    private void reqSchoolCarousel() {
        Subscriber subscriber = new Subscriber<ResponseJson<List<ImageEntity>>>() {

            @Override
            public void onCompleted() {

            }

            // A failed carousel request leaves the banner as it was and shows nothing to the user.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseJson<List<ImageEntity>> responseBody) {
                if (responseBody != null) {
                    final List<ImageEntity> imgList = responseBody.getData();
                    List<String> imglinkList = new ArrayList<>();
                    List<String> imgTitleList = new ArrayList<>();
                    // The entries the banner shows, in its order; a click's position indexes these.
                    final List<ImageEntity> shown = new ArrayList<>();
                    // With no entries the banner is not touched, so a refresh that returns nothing
                    // keeps the old images.
                    if (imgList != null && !imgList.isEmpty()) {
                        for (ImageEntity imageEntity : imgList) {
                            // Entries without a cover are dropped, and the three lists grow
                            // together, so index i means the same entry in each.
                            if (imageEntity != null && !TextUtils.isEmpty(imageEntity.getCoverUrl())) {
                                imglinkList.add(imageEntity.getCoverUrl());
                                shown.add(imageEntity);
                                imgTitleList.add(imageEntity.getTitle());
                            }
                        }
                        if (banner != null) {
                            banner.setImages(imglinkList)
                                    .setBannerTitles(imgTitleList)
                                    .setImageLoader(GlideImageLoader.getInstance())
                                    .setOnBannerClickListener(new Banner.OnBannerClickListener() {

                                        @Override
                                        public void OnBannerClick(int position, Object view) {
                                            FragmentDataEntity fragmentDataEntity = new FragmentDataEntity();
                                            // position indexes shown, not imgList, so dropped
                                            // entries do not shift which entry a click opens.
                                            fragmentDataEntity.setApi(shown.get(position).getUrl());
                                            fragmentDataEntity.setArgStr1(shown.get(position).getCoverUrl());
                                            openFragmentByJump(WebviewFragment.class.getName(), true, fragmentDataEntity);
                                        }
                                    }).setAutoPlay(true).setEndless(true).start();
                        }
                    }

                }


            }
        };
        App.getApiXiaoanbao1().schoolCarousel(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes one notice by id, then reloads from page 1 on any reply, whatever it contains; an
     * error only prints the stack trace and the list stays as it was.
     */
    private void reqDelNotice(final String id) {
        Subscriber subscriber = new Subscriber<ResponseJson<FeedResponseData<FileEntity>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseJson<FeedResponseData<FileEntity>> responseBody) {
                onRefresh();

            }
        };
        App.getApiXiaoanbao1().deleteInsidenotice(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The request is keyed by currentPage and the signed-in account id, not by schoolid.
     */
    private void reqSchoolInsideNotice() {
        Subscriber subscriber = new Subscriber<ResponseJson<FeedResponseData<NoticeEntity>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The spinner must stop on failure too; load-more keeps whatever state it had.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onNext(ResponseJson<FeedResponseData<NoticeEntity>> responseBody) {
                swipeLayout.setRefreshing(false);
                // Turned off first and turned back on below only when the reply has data, so an
                // empty body leaves load-more off.
                adapter.setEnableLoadMore(false);
                if (responseBody != null && responseBody.getData() != null) {
                    ArrayList<NoticeEntity> datalist = responseBody.getData().getResults();
                    // The page number is taken from the server's reply, not from the page that was
                    // asked for.
                    currentPage = responseBody.getData().getCurrent();
                    pageSize = responseBody.getData().getLength();
                    totalPages = responseBody.getData().getTotalPages();
                    // Page 1 replaces the rows, which is how a refresh or a delete clears old
                    // data; later pages append.
                    if (1 == currentPage) {
                        adapter.setNewData(datalist);
                    } else {
                        adapter.addData(datalist);
                    }

                    // Example: current 2 of totalPages 3 gives true, load-more turns on, and
                    // currentPage becomes 3 for the next request; current 3 of 3 gives false, and
                    // currentPage becomes 4, unused until onRefresh resets it.
                    hasMoreData = currentPage < totalPages;//是否有下一页
                    adapter.setEnableLoadMore(hasMoreData);
                    currentPage++;
                    adapter.loadMoreComplete();
                }

            }
        };
        App.getApiXiaoanbao1().schoolGetInsideNotice(currentPage, App.getAccountOrJump(getActivity()).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Static, so it reaches the fragment only through the reference that setFragment stores.
     */
    public static class RefreshAdapter extends BaseQuickAdapter<NoticeEntity, BaseViewHolder> {
        SchoolNoticeFragment fragment;

        public void setFragment(SchoolNoticeFragment fragment) {
            this.fragment = fragment;
        }

        public RefreshAdapter(int layoutResId, List<NoticeEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NoticeEntity item) {
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.visits, "");
            // Ownership is decided by comparing the creator id with the signed-in account's id.
            if (!item.getCreateId().equals(App.getAccount().getId())) {
                // Rows are recycled, so a long-press listener left over from an owned notice must
                // be cleared here.
                helper.getView(R.id.title).setOnLongClickListener(null);
                if (item.isReplied()) {
                    helper.setText(R.id.visits, "已确认");
                } else {
                    helper.setText(R.id.visits, "未确认");
                }
            } else {
                helper.setText(R.id.visits, "长按标题删除");
                // Deletion goes through a confirm dialog; only its positive button calls
                // reqDelNotice with this row's id.
                helper.getView(R.id.title).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        new AlertDialog.Builder(v.getContext()).setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fragment.reqDelNotice(item.getId());

                                    }
                                }).setNegativeButton("取消", null)
                                .setMessage("是否删除？").create().show();

                        return false;
                    }
                });
            }
            String str = item.getPublishTime();

            // An empty string, or one of 9 characters or fewer, is shown as it is, without the
            // source; a longer one keeps its first 10 characters plus a space and the source, so a
            // 19-character timestamp shows only its first 10.
            helper.setText(R.id.date, (TextUtils.isEmpty(str) || str.length() <= 9) ? str : str.substring(0, 10) + " " + item.getSource());
            // Visibility is set in both branches because a recycled row may carry the previous
            // item's image state.
            if (!TextUtils.isEmpty(item.getCoverUrl())) {
                helper.getView(R.id.img).setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImage(App.app, item.getCoverUrl(), ViewUtil.findMyView(helper.itemView, R.id.img));
            } else {
                helper.getView(R.id.img).setVisibility(View.GONE);
            }

        }

    }


}

/*
 * Shows a class's notices as a paged, refreshable list under a header banner of class carousel
 * images. initTitlebar reads the display type, class id and parentId from fragmentDataEntity, and
 * onCreateHeaderView then starts the carousel and first-page requests, so those fields must be set
 * first. reqClassMessage shares the currentPage, totalPages and hasMoreData paging state with
 * onRefresh and onLoadMoreRequested. Tapping a row opens a web view of that notice and passes on
 * its confirmation state and the type.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.ui.school.notice.PublishNoticeSchoolFragment;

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
 * 本班全部班级通知
 */
public class AllClassNotifyFragment extends RefreshListFragment2 {

    /**
     * Filled from the fragment tag in initTitlebar and sent with both the notice and carousel
     * requests.
     */
    String classId = "";
    String parentId = "";
    Banner banner;
    /**
     * Read by the adapter's convert, so a change only reaches rows bound after it.
     */
    int type = 2;

    // 初始化 adapter
    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<ClassNoticeEntity, BaseViewHolder>(R.layout.fragment_item, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, ClassNoticeEntity item) {
                // Only type 1 shows the 已确认/未确认 status; every other type blanks that view.
                helper.setText(R.id.title, item.getTitle());

                if (type == 1) {
                    helper.getView(R.id.title).setOnLongClickListener(null);

                    if (item.isReplied()) {
                        helper.setText(R.id.visits, "已确认");
                    } else {
                        helper.setText(R.id.visits, "未确认");
                    }
                } else {
                    helper.setText(R.id.visits, "");
                }
                String dateStr = item.getPublishTime();

                // A publish time longer than 9 chars is cut to its first 10 and followed by the
                // source; a shorter or empty one is shown as is, with no source.
                helper.setText(R.id.date, !TextUtils.isEmpty(dateStr) && dateStr.length() > 9 ? dateStr.substring(0, 10) + " " + item.getSource() : dateStr);

                // The image view is hidden when there is no cover URL, so a recycled row never
                // keeps an earlier row's picture.
                if (TextUtils.isEmpty(item.getCoverUrl())) {
                    helper.getView(R.id.img).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.img).setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImage(App.app, item.getCoverUrl(),
                            ViewUtil.findMyView(helper.itemView, R.id.img));
                }
            }
        };
    }

    @Override
    protected void initTitlebar() {
        // The position, fragment tag and title of fragmentDataEntity carry the type, class id and
        // parentId rather than their usual meanings.
        type = fragmentDataEntity.getPosition();
        classId = fragmentDataEntity.getFragmentTag();
        parentId = fragmentDataEntity.getTitle();
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("本班全部班级通知");
        tv_right.setText("发布班级通告");
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater layoutInflater) {
        View header = layoutInflater.inflate(R.layout.header_schoolpage, null);
        TextView tv_enterintranet = ViewUtil.findMyView(header, R.id.tv_enterintranet);
        tv_enterintranet.setVisibility(View.GONE);
        // The banner is assigned before reqClassCarousel runs, so its callback can fill it.
        banner = ViewUtil.findMyView(header, R.id.banner);
        reqClassCarousel();
        reqClassMessage();
        return header;

    }

    @Override
    public void onRefresh() {
        // Load-more is shut off while the first page reloads; reqClassMessage enables it again if
        // more pages exist.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqClassCarousel();
        reqClassMessage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the pull spinner so refresh and load-more are never shown together; the request
        // uses currentPage, which the previous response already advanced.
        swipeLayout.setRefreshing(false);
        reqClassMessage();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View itemView, int pos) {
        List<ClassNoticeEntity> list = adapter.getData();
        ClassNoticeEntity entity = list.get(pos);
        // 110 marks a notice already confirmed and 120 one that is not.
        int noticeType = entity.isReplied() ? 110 : 120;
        // Set through a static field before the jump so the opened screen can read the class id.
        NotifyStatisticsFragment.notifyClassId = classId;
        openFragmentByJump(NotifyWebviewFragment.class.getName(),
                true,
                new FragmentDataEntity().setArgStr1(entity.getTitle())
                        .setApi(entity.getUrl()).setTitle(parentId).setFragmentTag(entity.getId()).setArgInt1(noticeType).setPosition(type));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_right.getId()) {
            this.openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),
                    false,
                    new FragmentDataEntity().setArgInt1(3));
        } else if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * Asks for 20 notices on currentPage, with the fixed type argument "2" and the logged-in
     * account's id.
     */
    private void reqClassMessage() {
        App.getApiXiaoanbao1().classAllMessage2("2", classId, 20, currentPage, App.getAccount().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<ClassNoticeEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                        // Marks the load-more footer as failed so the user can retry the same
                        // page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<ClassNoticeEntity>> responseData) {
                        // On a null response the spinner and load-more state are left unchanged.
                        if (responseData != null && responseData.getData() != null) {
                            ArrayList<ClassNoticeEntity> data = responseData.getData().getResults();
                            // The server's current page replaces the local one. For example, page
                            // 1 of 3 replaces the list, keeps load-more on and leaves currentPage
                            // at 2; page 3 of 3 appends, turns load-more off and leaves it at 4.
                            currentPage = responseData.getData().getCurrent();
                            pageSize = responseData.getData().getLength();
                            totalPages = responseData.getData().getTotalPages();
                            if (1 == currentPage) {
                                adapter.setNewData(data);
                            } else {
                                adapter.addData(data);
                            }
                            hasMoreData = currentPage < totalPages;
                            adapter.setEnableLoadMore(hasMoreData);
                            currentPage++;
                            adapter.loadMoreComplete();
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    //获取班级轮播
    private void reqClassCarousel() {
        App.getApiXiaoanbao1().classCarousel(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ClassEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassEntity>> listResponseJson) {
                        // A failed or empty carousel reply leaves the banner as it was; its errors
                        // are ignored.
                        if (listResponseJson != null && listResponseJson.getData() != null) {
                            List<String> images = new ArrayList<>();
                            for (ClassEntity c : listResponseJson.getData()) {
                                // Null entries and entries without a URL are skipped, so the
                                // banner gets only usable image URLs.
                                if (c != null && !TextUtils.isEmpty(c.getUrl())) {
                                    images.add(c.getUrl());
                                }
                            }
                            if (banner != null) {
                                banner.setImages(images)
                                        .setImageLoader(GlideImageLoader.getInstance())
                                        .setAutoPlay(true)
                                        .setEndless(true)
                                        .start();
                            }
                        }
                    }
                });
    }

}

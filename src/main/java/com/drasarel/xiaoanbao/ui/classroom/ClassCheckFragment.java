/*
 * Shows a paged list of class notices under an image carousel header, with a `type` value from the
 * incoming FragmentDataEntity deciding which list is fetched and how rows behave. initTitlebar
 * copies type, classId, parentId and classname out of the arguments. The requests fired from
 * onCreateHeaderView read those fields. reqClassMessage picks the parent-based or class-based
 * endpoint, hands results to the adapter and moves currentPage forward; onRefresh restarts at page
 * 1, and onLoadMoreRequested fetches the next page. With type 1 a row click opens a confirmation
 * detail; with any other type it opens confirmation statistics.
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

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassCheckFragment extends RefreshListFragment2 {

    /**
     * Set in onCreateHeaderView; the carousel callback checks it for null before filling it.
     */
    Banner banner;
    String classId = "";
    String parentId = "";
    String classname = "";
    /**
     * 1 means the parent view: rows show confirmation state, and the list comes from
     * classCheckList keyed by parentId. Any other value uses classCheckList2 keyed by classId.
     */
    int type = 1;

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starts empty and is filled by reqClassMessage. convert reads `type` at bind time, so
        // every row follows the current value.
        return new BaseQuickAdapter<ClassNoticeEntity, BaseViewHolder>(R.layout.fragment_item, new ArrayList<ClassNoticeEntity>()) {
            @Override
            protected void convert(BaseViewHolder holder, ClassNoticeEntity item) {
                holder.setText(R.id.title, item.getTitle())
                ;
                // The visits label and the click target both depend on type, and each bind sets a
                // fresh listener that captures this row's item.
                if (type == 1) {
                    if (item.isReplied()){
                        holder.setText(R.id.visits, "已确认")
                        ;
                    }else {
                        holder.setText(R.id.visits, "未确认")
                        ;
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 110: already confirmed, 120: not yet confirmed
                            int check_type;
                            // The detail screen receives the code computed here, for example 110
                            // for a replied notice.
                            if (item.isReplied()){
                                check_type = 110;
                            }else {
                                check_type = 120;
                            }
                            // Packs the notice title, parentId, notice id, student id, the check
                            // code and type into the argument entity for the detail screen.
                            openFragmentByJump(CheckDetailSureFragment.class.getName(), true,
                                    new FragmentDataEntity().setArgStr1(item.getTitle()).setTitle(parentId)
                                            .setFragmentTag(item.getId())
                                            .setArgInt1(check_type)
                                            .setFragmentId(item.getStudentId())
                                            .setPosition(type));

                        }
                    });

                }else {
                    holder.setText(R.id.visits, "点击查看确认情况");
                    // The notice id rides on the view's tag and is read back from `v` in the click
                    // handler below.
                    holder.itemView.setTag(item.getId());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The statistics screen gets the notice id, classId and classname.
                            openFragmentByJump(CheckStatisticsFragment.class.getName(), true,
                                    new FragmentDataEntity().setArgStr1((String) v.getTag()).setFragmentId(classId)
                                    .setArgStr2(classname));

                        }
                    });

                }

                String date = item.getPublishTime();
                // A publishTime of ten or more characters with a non-empty source shows its first
                // ten characters, a space and the source. A shorter time, or a missing source,
                // shows publishTime unchanged.
                if (!TextUtils.isEmpty(date)&&date.length()>9&&!TextUtils.isEmpty(item.getSource())){
                    holder.setText(R.id.date, date.substring(0,10)+" "+item.getSource());
                }else {
                    holder.setText(R.id.date, date);
                }

                // Both branches set visibility on each bind, so a reused holder never keeps the
                // previous row's image state.
                if (TextUtils.isEmpty(item.getCoverUrl())) {
                    holder.getView(R.id.img).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.img).setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImage(App.app, item.getCoverUrl(),
                            ViewUtil.findMyView(holder.itemView, R.id.img));
                }
            }
        };
    }

    @Override
    protected void initTitlebar() {
        // The arguments are read crosswise: position holds type, fragmentTag holds classId, title
        // holds parentId and fragmentId holds classname.
        type = fragmentDataEntity.getPosition();
        classId = fragmentDataEntity.getFragmentTag();
        parentId = fragmentDataEntity.getTitle();
        classname = fragmentDataEntity.getFragmentId();
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("学业考察");
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Reuses the school page header with its intranet entry hidden, leaving the banner.
        View headerView = inflater.inflate(R.layout.header_schoolpage, null);
        TextView tv_enterintranet = ViewUtil.findMyView(headerView,R.id.tv_enterintranet);
        tv_enterintranet.setVisibility(View.GONE);
        banner = ViewUtil.findMyView(headerView, R.id.banner);
        // Building the header starts the carousel load and the first page load.
        reqClassCarousel();
        reqClassMessage();
        return headerView;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh until the response turns it back on from
        // hasMoreData.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        // Page 1 makes the response replace the list instead of appending to it.
        currentPage = 1;
        reqClassCarousel();
        reqClassMessage();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the pull-to-refresh spinner so only the load-more footer shows progress.
        swipeLayout.setRefreshing(false);
        reqClassMessage();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * currentPage always holds the next page to request, 20 items per page.
     */
    private void reqClassMessage() {

        // type 1 lists by parent, otherwise by class
        Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> observable =
                App.getApiXiaoanbao1().classCheckList2(type+"",classId,20, currentPage);
        if (type == 1) {
            observable = App.getApiXiaoanbao1().classCheckList(type+"",parentId,20, currentPage);
        }


        // The request runs on the IO scheduler, and results arrive on the main thread because the
        // callbacks touch the adapter and views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<ClassNoticeEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                        // Marks the footer as failed so the user can trigger the same page again;
                        // currentPage is left unchanged.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<ClassNoticeEntity>> data) {
                        if (data != null && data.getData() != null) {
                            ArrayList<ClassNoticeEntity> items = data.getData().getResults();
                            // Paging state is taken from the server's reply, not from the page
                            // that was requested.
                            currentPage = data.getData().getCurrent();
                            pageSize = data.getData().getLength();
                            totalPages = data.getData().getTotalPages();

                            // Page 1 replaces the data and later pages append to it.
                            if (1 == currentPage) {
                                adapter.setNewData(items);
                            } else {
                                adapter.addData(items);
                            }

                            // With current 1 and totalPages 3, load-more stays on and the next
                            // call asks for page 2. With current 3 of 3 it turns off.
                            hasMoreData = currentPage >= totalPages ? false : true;
                            adapter.setEnableLoadMore(hasMoreData);
                            // Incremented only after a successful reply, so a failed page is
                            // requested again.
                            currentPage++;
                            adapter.loadMoreComplete();
                            swipeLayout.setRefreshing(false);
                        }

                    }
                });
    }

    private void reqClassCarousel() {

        // Carousel images for classId; errors are ignored, leaving the banner as it was.
        App.getApiXiaoanbao1().classCarousel(classId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ClassEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassEntity>> data) {

                        if (data != null && data.getData() != null) {
                            List<String> images = new ArrayList<String>();
                            for (ClassEntity classEntity :
                                    data.getData()) {
                                // Null entries and entries without a URL are skipped, so the
                                // banner may get fewer images than entries, or none.
                                if (classEntity != null && !TextUtils.isEmpty(classEntity.getUrl())) {
                                    images.add(classEntity.getUrl());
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

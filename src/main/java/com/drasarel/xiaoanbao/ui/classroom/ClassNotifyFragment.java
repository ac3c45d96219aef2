/*
 * Shows a class notice screen whose header carries an image carousel, and whose list holds notices
 * fetched page by page. The position, tag and title of fragmentDataEntity are read in initTitlebar
 * into type, classId and parentId, and the header, list rows and requests branch on them. When
 * type is 1, the notices are fetched by parentId and marked as confirmed or not, and the publish
 * and action buttons stay hidden. Any other type fetches by classId, shows those buttons, and lets
 * a long press on a title delete the notice, after which the list and carousel reload from page 1.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.ui.school.notice.PublishNoticeSchoolFragment;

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

/**
 * type defaults to 1 and is overwritten in initTitlebar; classId and parentId stay empty until
 * then, so requests sent earlier would carry empty ids.
 */
public class ClassNotifyFragment extends RefreshListFragment2 {
    Banner banner;
    String classId = "";
    String parentId = "";
    int type = 1;

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Each row shows a title, a status line, a date line and an optional cover image; its
        // content and long-press behaviour depend on the fragment-wide type.
        return new BaseQuickAdapter<ClassNoticeEntity, BaseViewHolder>(R.layout.fragment_item,new ArrayList<ClassNoticeEntity>()) {
            @Override
            protected void convert(final BaseViewHolder holder, final ClassNoticeEntity item) {
                holder.setText(R.id.title,item.getTitle());
                if(type==1){
                    // Type 1 rows offer no delete, so any long-press listener on the title is
                    // cleared.
                    holder.getView(R.id.title).setOnLongClickListener(null);
                    if(item.isReplied()) {
                        holder.setText(R.id.visits, "已确认");
                    }else{
                        holder.setText(R.id.visits, "未确认");
                    }
                }else {
                    holder.setText(R.id.visits, "长按标题删除");
                    holder.getView(R.id.title).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Deletion runs only after the positive button is pressed; the
                            // negative button just dismisses the dialog.
                            new AlertDialog.Builder(v.getContext())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            reqDelNotice(item.getId());
                                        }
                                    }).setNegativeButton("取消",null)
                                    .setMessage("是否删除？")
                                    .create().show();
                            return false;
                        }
                    });
                }
                String date = item.getPublishTime();
                // A publish time of at least 10 characters keeps its first 10, then a space and
                // the source, so a 19-character value becomes 10 characters plus the source. A
                // shorter or empty value is shown unchanged and the source is left out.
                if(!TextUtils.isEmpty(date)&&date.length()>9){
                    date = date.substring(0,10)+" "+item.getSource();
                }
                holder.setText(R.id.date, date);
                // Without a cover URL the image view is hidden; otherwise it is made visible again
                // before loading, since a recycled row may have hidden it.
                if(TextUtils.isEmpty(item.getCoverUrl())){
                    holder.getView(R.id.img).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.img).setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImage(App.app, item.getCoverUrl(), ViewUtil.findMyView(holder.itemView,R.id.img));
                }
            }
        };
    }

    /**
     * Sends the delete request for one notice id off the main thread. Only a successful response
     * acts, by calling onRefresh, which restarts paging at page 1 and also reloads the carousel.
     * Failures are only printed and the list is left as it was.
     */
    private void reqDelNotice(String id) {
        App.getApiXiaoanbao1().deleteClassMessage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FileEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FileEntity>> feedResponseData) {
                        onRefresh();
                    }
                });
    }

    @Override
    protected void initTitlebar() {
        // The entity fields are reused: position carries the mode, fragmentTag the class id and
        // title the parent id. The header reads type later, so this must run before
        // onCreateHeaderView.
        type = fragmentDataEntity.getPosition();
        classId = fragmentDataEntity.getFragmentTag();
        parentId = fragmentDataEntity.getTitle();
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("班级通知");
        tv_right.setText("发布班级通告");
        if(type==1){
            tv_right.setVisibility(View.GONE);
        }else{
            tv_right.setVisibility(View.VISIBLE);
        }
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Builds the header from the shared school-page layout, hiding the intranet entry. It
        // starts the first carousel and notice loads, so no separate initial load is needed.
        View headerView = inflater.inflate(R.layout.header_schoolpage,null);

        TextView tv_enterintranet = ViewUtil.findMyView(headerView,R.id.tv_enterintranet);
        TextView tv_action = ViewUtil.findMyView(headerView,R.id.tv_action);
        tv_enterintranet.setVisibility(View.GONE);
        if(type==1){
            tv_action.setVisibility(View.GONE);
        }else{
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full notice list for the same class, passing classId, parentId and
                    // position 2.
                    openFragmentByJump(AllClassNotifyFragment.class.getName(),false,new FragmentDataEntity().setFragmentTag(classId).setTitle(parentId).setPosition(2));
                }
            });
        }
        // banner is assigned before reqClassCarousel is sent, so the carousel response can find
        // it.
        banner = ViewUtil.findMyView(headerView,R.id.banner);
        reqClassCarousel();
        reqClassMessage();
        return headerView;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 is reloaded; reqClassMessage turns it back on
        // when the server reports more pages.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage=1;
        reqClassCarousel();
        reqClassMessage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the pull-to-refresh spinner so it does not run alongside a load-more, which
        // continues from currentPage.
        swipeLayout.setRefreshing(false);
        reqClassMessage();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassNoticeEntity item = (ClassNoticeEntity)adapter.getData().get(position);
        int noticeType;
        // A replied notice passes 110 as argInt1 and any other passes 120; type is forwarded as
        // the position.
        if(item.isReplied()){
            noticeType = 110;
        }else {
            noticeType = 120;
        }
        // notifyClassId is static and so shared across instances; it is set to empty before every
        // jump from this list.
        NotifyStatisticsFragment.notifyClassId = "";
        openFragmentByJump(NotifyWebviewFragment.class.getName(),true,new FragmentDataEntity().setArgStr1(item.getTitle()).setApi(item.getUrl())
                .setTitle(parentId).setFragmentTag(item.getId()).setArgInt1(noticeType).setPosition(type));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==tv_right.getId()){
            // Opens the publish screen with argInt1 set to 3, the only argument given.
            openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),false,new FragmentDataEntity().setArgInt1(3));
        }else if(v.getId()==iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * Fetches up to 20 notices for currentPage. classMessage2 with classId is the default, and
     * type 1 swaps in classMessage with parentId.
     */
    private void reqClassMessage() {
        Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> observable
                =App.getApiXiaoanbao1().classMessage2(""+type,classId,20,currentPage);
        if(type==1){
            observable = App.getApiXiaoanbao1().classMessage(""+type,parentId,20,currentPage);
        }
        observable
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
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ResponseJson<FeedResponseData<ClassNoticeEntity>> feedResponseData) {
                // A null body or null data leaves the list, the spinner and the load-more state
                // unchanged.
                if(feedResponseData==null||feedResponseData.getData()==null) return;

                ArrayList<ClassNoticeEntity> list = feedResponseData.getData().getResults();
                // Paging follows the server's current page rather than the one requested. For
                // example, current 1 of 3 replaces the list, leaves load-more on and sets
                // currentPage to 2. Current 3 of 3 appends and turns load-more off.
                currentPage = feedResponseData.getData().getCurrent();
                pageSize = feedResponseData.getData().getLength();
                totalPages = feedResponseData.getData().getTotalPages();
                if (1 == currentPage) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                hasMoreData = currentPage >= totalPages ? false : true;
                adapter.setEnableLoadMore(hasMoreData);
                currentPage++;
                adapter.loadMoreComplete();
                swipeLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Loads the carousel images for classId. Null entries and empty URLs are skipped, and an empty
     * list is still passed to the banner. Errors are ignored, so the banner keeps what it had.
     */
    private void reqClassCarousel(){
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
                        if(listResponseJson!=null&&listResponseJson.getData()!=null){
                            List<String> listImages = new ArrayList<>();
                            for (ClassEntity carouselEntity : listResponseJson.getData()) {
                                if(carouselEntity!=null&&!TextUtils.isEmpty(carouselEntity.getUrl())) {
                                    listImages.add(carouselEntity.getUrl());
                                }
                            }
                            // onRefresh can send this request too, so the banner is checked in
                            // case the header has not set it.
                            if(banner!=null) {
                                banner.setImages(listImages).setImageLoader(GlideImageLoader.getInstance()).setAutoPlay(true).setEndless(true).start();
                            }
                        }
                    }
                });
    }
}

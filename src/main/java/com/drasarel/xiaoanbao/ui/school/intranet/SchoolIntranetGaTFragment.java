/*
 * Lists a school's classes under a banner header, and opens a class's management list when a row
 * is tapped. onCreateHeaderView reads the school id from the incoming entity and starts two
 * requests. The school carousel request fills the banner, and the class-list request replaces
 * schoolList and refreshes the adapter. Pull-to-refresh repeats both requests, and load-more is
 * switched off because the whole list arrives in one answer.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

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
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassFileEntity;
import com.drasarel.xiaoanbao.ui.school.ImageEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学校首页-学校内网-班级与教师
 */

public class SchoolIntranetGaTFragment extends RefreshListFragment2 {

    Banner banner;
    /**
     * Set from the incoming entity's fragmentTag in onCreateHeaderView. The carousel request sends
     * it, so it has to be set before reqSchoolCarousel runs.
     */
    String schoolid;
    /**
     * Backs the adapter directly. reqAllSchools clears and refills this same list instead of
     * replacing it, so the adapter keeps seeing the current data.
     */
    List<ClassFileEntity> schoolList = new ArrayList<>();//班级列表


    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Reuses the school home-page header layout; the intranet entry text in it is hidden here.
        View headerView = inflater.inflate(R.layout.header_schoolpage, null);
        TextView textView = ViewUtil.findMyView(headerView, R.id.tv_enterintranet);
        textView.setVisibility(View.GONE);
        banner = ViewUtil.findMyView(headerView, R.id.banner);
        // Read before the two requests below, because both start as soon as the header is created.
        schoolid = fragmentDataEntity.getFragmentTag();
        reqSchoolCarousel();//请求广告栏
        reqAllSchools();//获取所有班级
        return headerView;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<ClassFileEntity, BaseViewHolder>(R.layout.item_filelist3, schoolList) {

            @Override
            protected void convert(BaseViewHolder helper, final ClassFileEntity item) {
                if (item != null) {
                    helper.setText(R.id.tv_filename, item.getName());
                    helper.convertView.setTag(R.id.account, item.getName());
                    // A listener is set on every bind, replacing the one left by the row's
                    // previous item, so a reused row opens the item it now shows.
                    helper.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the class management list with the bound item's id as argStr1,
                            // and with the name read back from the row's R.id.account tag as
                            // argStr2.
                            openFragmentByJump(ManageClassListFragment.class.getName(),
                                    true,
                                    new FragmentDataEntity().setArgStr1(item.getId())
                                            .setArgStr2((String) v.getTag(R.id.account)));
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onRefresh() {
        // Load-more is ended and disabled before the refetch, because the whole list comes back in
        // one answer and there is no further page.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        reqSchoolCarousel();
        reqAllSchools();
    }

    @Override
    public void onLoadMoreRequested() {
        // There is nothing more to load, so this only stops the refresh spinner.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 请求广告栏
     */
    private void reqSchoolCarousel() {
        // Runs on the IO scheduler and delivers on the main thread, so the banner is touched only
        // on the main thread. Errors are only printed, and the banner keeps what it showed.
        App.getApiXiaoanbao1().schoolCarousel(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ImageEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<ImageEntity>> responseJson) {
                        if (responseJson != null) {
                            final List<ImageEntity> imgList = responseJson.getData();
                            List<String> strImgList = new ArrayList<>();
                            List<String> strImgTitleList = new ArrayList<>();
                            // The entries the banner shows, in its order; a click's position indexes these.
                            final List<ImageEntity> shown = new ArrayList<>();
                            if (imgList != null && !imgList.isEmpty()) {
                                for (ImageEntity imageEntity : imgList) {
                                    // Entries with no cover image are dropped. The image, title
                                    // and entry lists grow together, so index i means the same
                                    // entry in all three. For example, if the second of three
                                    // entries has no cover, banner position 1 shows the third
                                    // entry.
                                    if (imageEntity != null && !TextUtils.isEmpty(imageEntity.getCoverUrl())) {
                                        strImgList.add(imageEntity.getCoverUrl());
                                        shown.add(imageEntity);
                                        strImgTitleList.add(imageEntity.getTitle());
                                    }
                                }
                                // An empty or null image list leaves the banner untouched. The
                                // null check covers a banner that was never found in the header.
                                if (banner != null) {
                                    banner.setImages(strImgList)
                                            .setBannerTitles(strImgTitleList)
                                            .setImageLoader(GlideImageLoader.getInstance())
                                            .setOnBannerClickListener(new Banner.OnBannerClickListener() {
                                                @Override
                                                public void OnBannerClick(int position, Object imageUrl) {
                                                    FragmentDataEntity fragmentDataEntity = new FragmentDataEntity();
                                                    // The web view gets the entry's link as api and its
                                                    // cover as argStr1.
                                                    fragmentDataEntity.setApi(shown.get(position).getUrl());
                                                    fragmentDataEntity.setArgStr1(shown.get(position).getCoverUrl());
                                                    openFragmentByJump(WebviewFragment.class.getName(), true, fragmentDataEntity);
                                                }
                                            })
                                            .setAutoPlay(true)
                                            .setEndless(true)
                                            .start();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取所有班级
     */
    private void reqAllSchools() {
        // An answer without data leaves the current list in place, but it still turns off
        // load-more and stops the spinner.
        App.getApiXiaoanbao1().getAllSchools()
                .compose(new RxIoTransformer<ResponseJson<List<ClassFileEntity>>>())
                .subscribe(new HandleErrorSubscriber<ResponseJson<List<ClassFileEntity>>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The spinner is also stopped on failure, after the shared error handling
                        // has run.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassFileEntity>> responseJson) {
                        if (responseJson != null && responseJson.getData() != null) {
                            schoolList.clear();
                            schoolList.addAll(responseJson.getData());
                            adapter.notifyDataSetChanged();
                        }
                        adapter.setEnableLoadMore(false);
                        swipeLayout.setRefreshing(false);
                    }

                });
    }
}

/*
 * A class files screen: an image carousel above a two-column grid of four media tabs (pictures,
 * video, files, audio). initTitlebar reads classId and classname from the arguments.
 * initBindContentView then starts the carousel request with classId and builds the grid. Tapping a
 * tab opens FileListFragment with the class and a type code for that tab.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.FileListFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassFileFragment extends BaseTitleBarFragment {

    RecyclerView rv_grid;
    GridAdapter adapter;
    Banner banner;
    /**
     * Built by pairing mTitles and mIconUnselectIds index by index. The loop runs to
     * mTitles.length, so the icon array must be at least as long.
     */
    private List<TabEntity> datalist;
    private int[] mIconUnselectIds = {
            R.mipmap.tab_home_normal, R.mipmap.tab_school_normal,
            R.mipmap.tab_class_normal, R.mipmap.tab_res_normal};
    private String[] mTitles = {"图片", "视频", "文件", "音频"};
    String classId = "";
    String classname = "";

    @Override
    protected void initTitlebar() {
        classId = fragmentDataEntity.getFragmentTag();
        classname = fragmentDataEntity.getTitle();
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("班级文件");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        SwipeRefreshLayout swipeLayout = ViewUtil.findMyView(fragmentRootView, R.id.swipeLayout);
        // This screen has no pull-to-refresh, so the layout's swipe container is switched off.
        swipeLayout.setEnabled(false);
        rv_grid = ViewUtil.findMyView(fragmentRootView, R.id.rv_grid);
        banner = ViewUtil.findMyView(fragmentRootView, R.id.banner);
        reqClassCarousel();

        datalist = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            TabEntity entity = new TabEntity(mTitles[i], mIconUnselectIds[i]);
            datalist.add(entity);
        }
        adapter = new GridAdapter(R.layout.item_myclasstab, datalist);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv_grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_grid.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // file type shown by the list for each tab
                String showType = null;
                FragmentDataEntity entity = new FragmentDataEntity();
                entity.setFragmentId(classId);
                entity.setTitle(classname);

                // Grid positions follow mTitles order: pictures 0 → "2", video 1 → "3", files 2 →
                // "1", audio 3 → "4".
                switch (position) {
                    case 0:
                        showType = "2";
                        break;
                    case 1:
                        showType = "3";
                        break;
                    case 2:
                        showType = "1";
                        break;
                    case 3:
                        showType = "4";
                        break;
                    default:
                        break;
                }
                // Any other position leaves argStr1 unset, but the list still opens.
                if (showType != null) {
                    entity.setArgStr1(showType);
                }

                // classId goes in as fragmentId and classname as title.
                openFragmentByJump(FileListFragment.class.getName(), true, entity);

            }
        });
        rv_grid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    private void reqClassCarousel() {

        // Loads carousel images for classId; errors leave the banner empty.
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
                                // Skips null entries and blank URLs before handing the list to the
                                // banner.
                                if (classEntity != null && !TextUtils.isEmpty(classEntity.getUrl())) {
                                    images.add(classEntity.getUrl());
                                }
                            }
                            // The banner is found in initBindContentView before this request
                            // starts.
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

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_my_class_tab;
    }

    /**
     * Binds each tab's title and icon. The notify line gets text only for the title 今日学业, which is
     * not among this screen's four titles, so here it is always blank.
     */
    public static class GridAdapter extends BaseQuickAdapter<TabEntity, BaseViewHolder> {

        public GridAdapter(int layoutResId, List<TabEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TabEntity item) {
            helper.setText(R.id.title, item.title);
            helper.setImageResource(R.id.img, item.unSelectedIcon);
            if ("今日学业".equals(item.title)) {
                helper.setText(R.id.notify, "今天有学业");
            } else {
                helper.setText(R.id.notify, "");
            }
        }
    }


}

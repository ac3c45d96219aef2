/*
 * Offers a keyword search over study resources. onCreateHeaderView builds a search bar above the
 * list, and either the search button or the Enter key sends the trimmed text to the search API.
 * Each response replaces the whole list and keeps load-more off, so results form one unpaged set.
 * Pull-to-refresh is disabled, and the refresh and load-more callbacks do nothing. Tapping a
 * result opens its URL in WebviewFragment, and the back arrow finishes the hosting activity.
 */
package com.drasarel.xiaoanbao.ui.learnres;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.util.AMUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.libwidget.text.ClearWriteEditText;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudySearchListFragment extends RefreshListFragment2 {

    /**
     * This is read from the fragment data in onCreateHeaderView, but the search request never
     * sends it.
     */
    String programId = "1";
    ClearWriteEditText et_search;

    @Override
    protected void initTitlebar() {
        // The title text means "search study resources".
        tv_title.setText("搜索学习资源");
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<FeedItemEntity, BaseViewHolder>(R.layout.fragment_item, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, FeedItemEntity item) {
                helper.setText(R.id.title, item.getTitle());
                String date = item.getPublishTime();
                // Uses the same date rule as the tab list. Empty text, or text of up to 9
                // characters, is shown as is; otherwise the first 10 characters, a space and the
                // source are shown.
                helper.setText(R.id.date, (TextUtils.isEmpty(date) || date.length() <= 9) ? date : date.substring(0, 10) + " " + item.getSource());
                if (!"0".equals(item.getVisits())) {
                    helper.setText(R.id.visits, item.getVisits());
                } else {
                    helper.setText(R.id.visits, "");
                }
                // Visibility is set in both branches because a recycled row may still carry the
                // previous item's state.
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
        // Pull-to-refresh is disabled because onRefresh does nothing in this fragment.
        swipeLayout.setEnabled(false);
        programId = fragmentDataEntity.getFragmentId();
        // swipeLayout is given as the parent only for layout params. The view is not attached here
        // because it is placed by hand below.
        View searchView = inflater.inflate(R.layout.activity_search, swipeLayout, false);
        et_search = ViewUtil.findMyView(searchView , R.id.et_search);
        View btn_search = ViewUtil.findMyView(searchView, R.id.btn_search);
        btn_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断key是否为Enter
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    String keywords = et_search.getText().toString().trim();
                    reqStudyResSearch(keywords);
                    AMUtils.onInactive(App.app, et_search);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Removing swipeLayout and adding it back after searchView puts the search bar before the
        // list in ll_refresh. Returning null adds no list header.
        ll_refresh.removeView(swipeLayout);
        ll_refresh.addView(searchView);
        ll_refresh.addView(swipeLayout);
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        FeedItemEntity entity = (FeedItemEntity) adapter.getData().get(position);
        if (entity != null) {
            FragmentDataEntity dataEntity = new FragmentDataEntity();
            dataEntity.setApi(entity.getUrl());
            dataEntity.setArgStr1(entity.getCoverUrl());
            // Unlike the tab list, no title is passed to the web page.
            openFragmentByJump(WebviewFragment.class.getName(), true, dataEntity);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            // Empty keywords are still sent, because trimming only strips surrounding whitespace.
            String keywords = et_search.getText().toString().trim();
            reqStudyResSearch(keywords);
        } else if (view.getId() == iv_left.getId()) {
            // The back arrow finishes the whole activity instead of popping a fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    private void reqStudyResSearch(String keywords) {
        App.getApiXiaoanbao1().studyResSearch(keywords)
                .subscribeOn(Schedulers.io())//请求发生在io线程中
                .observeOn(AndroidSchedulers.mainThread())//最终在主线程中运行
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FeedItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only prints the error, and the list keeps its previous
                        // results.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FeedItemEntity>> json) {
                        if (json != null) {
                            ArrayList<FeedItemEntity> data = json.getData().getResults();
                            // New results replace earlier ones, and load-more stays off because
                            // the search returns a single set.
                            adapter.setNewData(data);
                            adapter.setEnableLoadMore(false);
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }
}

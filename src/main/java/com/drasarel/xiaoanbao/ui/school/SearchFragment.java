/*
 * Shows a school search screen: a search bar placed above a paged, pull-to-refresh list of
 * matching schools, where each row can be swiped to reveal a follow action. Every search starts
 * from the field's trimmed text and goes through reqSchoolSearch, which runs the request off the
 * main thread and feeds results back into the adapter on the main thread. Paging state
 * (currentPage, totalPages, hasMoreData) is shared by the refresh, load-more, button and enter-key
 * paths; each fresh search resets currentPage to 1 first, and onNext advances it after every page.
 * Following a school posts its id and, on code 200, broadcasts an event on RxBus.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.util.AMUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;
import io.github.ralvinia.libwidget.text.ClearWriteEditText;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends RefreshListFragment2 {

    /**
     * Search input; assigned in onCreateHeaderView, so reqSchoolSearch must not run before that
     * method has set it.
     */
    ClearWriteEditText et_search;

    /**
     * Backing list handed to the adapter when it is created; onNext later points this field at
     * each page's results.
     */
    List<TreeItemEntity> itemEntities = new ArrayList<>();

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Each row binds the school name and stores the school id as a tag on the follow view, so
        // the shared click listener can read the id back from whichever row was tapped.
        return new BaseQuickAdapter<TreeItemEntity, BaseViewHolder>(R.layout.item_school_search,itemEntities) {
            @Override
            protected void convert(BaseViewHolder helper, TreeItemEntity item) {
                helper.setText(R.id.swip_dragview, item.getName());
                ViewUtil.<View>findMyView(helper.itemView,R.id.tv_attention).setTag(item.getId());
                ViewUtil.<View>findMyView(helper.itemView,R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow view's grandparent must be the row's SwipeLayout, or the cast
                        // throws; closing it slides the row back after the follow request is sent.
                        reqSchoolSaveFollow((String) v.getTag());
                        ((SwipeLayout) v.getParent().getParent()).close();
                    }
                });
            }
        };
    }


    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Inflated with swipeLayout for layout params but not attached; it is added to ll_refresh
        // by hand below.
        View searchView = inflater.inflate(R.layout.activity_search, swipeLayout, false);
        et_search = ViewUtil.findMyView(searchView, R.id.et_search);
        ViewUtil.<View>findMyView(searchView, R.id.btn_search).setOnClickListener(this);


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-null ENTER key event triggers a search; editor actions that arrive
                // with a null event are ignored.
                if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    currentPage = 1;
                    reqSchoolSearch();
                    AMUtils.onInactive(App.app, et_search);
                }
                // Returns false so the event is not consumed and default handling still runs.
                return false;
            }
        });

        // Removing and re-adding swipeLayout after searchView puts the search bar above the list
        // in ll_refresh.
        ll_refresh.removeView(swipeLayout);
        ll_refresh.addView(searchView);
        ll_refresh.addView(swipeLayout);
        // Loads results at once with whatever the field holds, which is an empty query when
        // nothing has been typed.
        reqSchoolSearch();
        // The search view is already placed in ll_refresh, so null is returned instead of a header
        // view.
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void initTitlebar() {

        tv_title.setText("搜索学校");
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The search button restarts at page 1; the back arrow closes the hosting activity.
        if (R.id.btn_search == v.getId()) {
            currentPage = 1;
            reqSchoolSearch();
        } else if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }


    private void reqSchoolSearch() {

        // The query is trimmed, and a blank field sends an empty string rather than null.
        String schoolName = et_search.getText().toString().trim();
        schoolName = TextUtils.isEmpty(schoolName) ? "" : schoolName;
        App.getApiXiaoanbao1().schoolSearch(schoolName, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<TreeItemEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Stops the refresh spinner on failure so the list does not stay in the
                        // loading state.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<TreeItemEntity>> responseJson) {
                        swipeLayout.setRefreshing(false);
                        if (null != responseJson && null != responseJson.getData()) {
                            // Paging follows the server: currentPage and totalPages are taken from
                            // the response, not from what was asked.
                            currentPage = responseJson.getData().getCurrent();
                            totalPages = responseJson.getData().getTotalPages();
                            if (null != responseJson.getData() && null != responseJson.getData().getResults()) {
                                itemEntities = responseJson.getData().getResults();
                                // Page 1, or a single-page result, replaces the list, and later
                                // pages append. For example, current 2 of 3 appends, leaves
                                // load-more on and sets currentPage to 3 for the next request;
                                // current 3 of 3 appends and turns load-more off.
                                if (1 == currentPage || totalPages == 1) {
                                    adapter.setNewData(itemEntities);
                                } else {
                                    adapter.addData(itemEntities);
                                }
                                hasMoreData = (currentPage < totalPages);
                                adapter.setEnableLoadMore(hasMoreData);
                                // Advanced here so the next load-more call asks for the following
                                // page with no further bookkeeping.
                                currentPage++;
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                });

    }


    private void reqSchoolSaveFollow(String schoolId) {
        // Sends the account id from App.getAccountOrJump together with the tapped school's id.
        App.getApiXiaoanbao1().schoolSaveFollow(
                App.getAccountOrJump(getActivity()).getId(),
                schoolId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                        if (null != responseJson) {
                            // Only code 200 shows the success toast and sends the RxBus event;
                            // other codes are ignored and errors are only printed.
                            if (200 == responseJson.getCode()) {
                                Toast.makeText(App.app, "关注成功", Toast.LENGTH_SHORT).show();
                                // Broadcasts reqSchoolFollowList so subscribers to that tag can
                                // reload the followed-school list.
                                RxBus.INSTANCE.send("reqSchoolFollowList", "reqSchoolFollowList");
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is ended and disabled while page 1 reloads, so a scroll cannot request a stale
        // page; onNext re-enables it from hasMoreData.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 1;
        reqSchoolSearch();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops the pull spinner and requests currentPage, which onNext has already moved to the
        // next page.
        swipeLayout.setRefreshing(false);
        reqSchoolSearch();
    }
}

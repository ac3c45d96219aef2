/*
 * Builds the home list by chaining four network calls, each started from the previous one's onNext
 * and delivered on the main thread: followed schools, home feed, the user's classes, then
 * education news. Each step appends its rows to listData in that order. Only the last step hands
 * listData to FirstTabAdapter, after the class list has already been passed to the adapter for
 * collapsing. Pull-to-refresh clears listData and runs the chain again. Clicking a feed row opens
 * a web page, clicking a class row publishes its id, and header rows do nothing.
 */
package com.drasarel.xiaoanbao.ui.tabone;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页
 *
 */
public class FirstTabFragment extends RefreshListFragment2 {
    /**
     * Same object returned from initAdapter, kept with its own type to reach setListData and
     * setClassEntityList.
     */
    FirstTabAdapter firstTabAdapter;

    /**
     * Rows gathered across the request chain, in this order: default school header, feed items,
     * 我的班级 header and classes, 教育资讯 header and up to four items. The adapter only sees copies,
     * made in setListData.
     */
    List<MultiItemEntity> listData = new ArrayList<>();

    /**
     * First class of the latest non-empty class response. It is left unchanged when that response
     * is empty.
     */
    ClassEntity currentClass;

    @Override
    protected void initTitlebar() {
        rl_titlebar.setVisibility(View.VISIBLE);
        tv_title.setText("家校共育");
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Results are delivered on the main thread after this method returns, so firstTabAdapter
        // is assigned before any callback uses it.
        reqSchoolFollowList();
        firstTabAdapter = new FirstTabAdapter(listData);
        return firstTabAdapter;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The view type picks the cast below, so each branch sees only its own entity class.
        // Header rows (type 0) match no case and do nothing.
        int itemViewType = firstTabAdapter.getItemViewType(position);
        switch (itemViewType) {
            case FirstTabAdapter.TYPE_LEVEL_1:
                FeedItemEntity item = (FeedItemEntity) firstTabAdapter.getItem(position);
                // The feed URL becomes the page's api and the cover URL goes in as argStr1, with
                // the item title as the page title.
                openFragmentByJump(WebviewFragment.class.getName(), true,
                        new FragmentDataEntity().setTitle(item.getTitle())
                                .setApi(item.getUrl())
                                .setArgStr1(item.getCoverUrl()));
                break;
            case FirstTabAdapter.TYPE_LEVEL_2:
                ClassEntity classEntity = (ClassEntity) firstTabAdapter.getItem(position);
                // A class click sends two signals: the class id on RxBus under this tag, then the
                // URI passed to onFragmentInteraction.
                RxBus.INSTANCE.send(classEntity.getId(), "FIRSTTABFRAGMENT_ITEM_CLICK");
                onFragmentInteraction(Uri.parse("action://itemclick.firsttab.class"));
                break;
        }
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // No header view is supplied for this list.
        return null;
    }

    @Override
    public void onRefresh() {
        // Clearing does not empty the shown rows. The adapter keeps its copies until setListData
        // runs at the end of the chain.
        listData.clear();
        reqSchoolFollowList();
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * First of four chained requests; each onNext starts the next one. If any of them errors, the
     * chain stops, setListData is never called and the shown rows stay as they were; a failure of
     * each is toasted, and this first one also stops the refresh indicator.
     */
    public void reqSchoolFollowList() {
        // The account id selects which followed schools are returned.
        final AccountEntity account = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1()
                .schoolFollowList(account.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseJson<List<SchoolEntity>>, List<SchoolEntity>>() {
                    @Override
                    public List<SchoolEntity> call(ResponseJson<List<SchoolEntity>> listResponseJson) {
                        // A null response becomes an empty list. A response whose data is null
                        // passes null on, and onNext checks for that.
                        if (listResponseJson == null) {
                            return new ArrayList<>();
                        }
                        return listResponseJson.getData();
                    }
                })
                .subscribe(new Subscriber<List<SchoolEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<SchoolEntity> schools) {
                        // The next request starts before this header is added, but its result
                        // comes later on the main thread. So the school header is already first in
                        // listData when the feed rows arrive.
                        reqFirstTab();
                        if (schools != null && !schools.isEmpty()) {
                            for (SchoolEntity s : schools) {
                                if (s != null && s.isDefaultSchool()) {
                                    // This clears anything left in listData before the header goes
                                    // in. Only the first default school gets a header, and with no
                                    // default school there is no header at all.
                                    listData.clear();
                                    TabEntity tabEntity = new TabEntity(s.getSchoolName());
                                    listData.add(tabEntity);
                                    adapter.setEnableLoadMore(false);
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    private void reqFirstTab() {
        App.getApiXiaoanbao1().firstTab()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<FeedItemEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<List<FeedItemEntity>> listResponseJson) {
                        // The class request starts first, but these feed rows are still appended
                        // before its result is delivered.
                        reqClassAttention();
                        // The spinner stops once the feed answers, whether or not the answer
                        // carries items.
                        swipeLayout.setRefreshing(false);
                        if (listResponseJson != null && listResponseJson.getData() != null && !listResponseJson.getData().isEmpty()) {
                            //首页
                            listData.addAll(listResponseJson.getData());
                            adapter.setEnableLoadMore(false);
                        }
                    }
                });
    }

    private void reqClassAttention() {
        // Classes are looked up by the account's mobile number, not by its id.
        AccountEntity account = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().classAttention(account.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ClassEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<List<ClassEntity>> listResponseJson) {
                        reqclassStudyItem();
                        swipeLayout.setRefreshing(false);
                        // With no classes, no 我的班级 header or class row is added, and
                        // setClassEntityList is not called, so the adapter keeps any class list it
                        // already had.
                        if (listResponseJson != null && listResponseJson.getData() != null && !listResponseJson.getData().isEmpty()) {
                            currentClass = listResponseJson.getData().get(0);
                            //我的班级
                            TabEntity tabEntity = new TabEntity("我的班级");
                            listData.add(tabEntity);
                            listData.addAll(listResponseJson.getData());
                            // Must be set before setListData runs, so the collapsed list can drop
                            // the other classes.
                            firstTabAdapter.setClassEntityList(listResponseJson.getData());
                            adapter.setEnableLoadMore(false);
                        }
                    }
                });
    }

    private void reqclassStudyItem() {
        App.getApiXiaoanbao1().classStudyItem("1", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FeedItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FeedItemEntity>> listResponseJson) {
                        swipeLayout.setRefreshing(false);
                        // setListData still runs below when the news is missing, so the earlier
                        // rows reach the adapter anyway.
                        if (listResponseJson != null && listResponseJson.getData() != null) {
                            if (listResponseJson.getData().getResults() != null && !listResponseJson.getData().getResults().isEmpty()) {
                                //教育资讯
                                TabEntity tabEntity = new TabEntity("教育资讯");
                                listData.add(tabEntity);

                                //截取前四条
                                List<FeedItemEntity> results = listResponseJson.getData().getResults();
                                // Caps the news at four items: seven results keep indices 0 to 3,
                                // and two results keep both. addAll copies the elements out of the
                                // subList view.
                                listData.addAll(results.subList(0, Math.min(4, results.size())));
                            }
                        }
                        // This is the only place the chain's rows reach the adapter. Each
                        // completed chain puts the collapsed list on screen again.
                        firstTabAdapter.setListData(listData);
                        adapter.setEnableLoadMore(false);
                        // Removing the item animator means later swaps, such as expand and
                        // collapse, change the rows without animation.
                        mRecyclerView.setItemAnimator(null);
                    }
                });
    }
}

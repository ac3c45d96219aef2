/*
 * Base for list screens: inflates a layout with a SwipeRefreshLayout around a RecyclerView, hides
 * the title bar, and wires a subclass-supplied BaseQuickAdapter with a load-more view, a load-more
 * listener and item-click forwarding. initBindContentView runs the setup in a fixed order: read
 * the column count, find the views, choose the layout manager, build the adapter, then attach
 * optional header and footer views. Subclasses supply the adapter, the header, item-click handling
 * and the refresh and load-more callbacks, which this abstract class does not define.
 */
package com.drasarel.xiaoanbao.init;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.R;

import io.github.ralvinia.libwidget.ViewUtil;

/**
 * 上拉下拉刷新列表
 */
public abstract class RefreshListFragment2 extends BaseTitleBarFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    protected int delayMillis = 1000;

    protected BaseQuickAdapter adapter;
    protected LinearLayout ll_refresh;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeLayout;

    protected int currentPage = 1;
    protected int totalPages = 1;
    protected int pageSize = 10;
    protected boolean hasMoreData = true;

    /**
     * Number of list columns; 1 or less gives a vertical list, while for example 3 gives a
     * three-column grid.
     */
    protected int mColumnCount = 1;


    protected abstract BaseQuickAdapter initAdapter();

    protected abstract View onCreateHeaderView(LayoutInflater inflater);

    /**
     * The default returns null, which adds no footer.
     */
    protected View onCreateFooterView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_item_list;
    }

    @Override
    protected void initTitlebar() {
        rl_titlebar.setVisibility(View.GONE);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The column count comes from the fragment arguments when they exist; otherwise the
        // default of 1 stays.
        if (fragmentDataEntity != null) mColumnCount = fragmentDataEntity.getArgInt1();
        ll_refresh = ViewUtil.findMyView(fragmentRootView, R.id.ll_refresh);
        mRecyclerView = ViewUtil.findMyView(fragmentRootView, R.id.rv_list);
        swipeLayout = ViewUtil.findMyView(fragmentRootView, R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(0x2f, 0xdf, 0xbd));

        if (mColumnCount <= 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        }
        // The adapter must exist before the header and footer calls below, because both silently
        // skip when it is null.
        adapter = initAdapter();
        onAdapterInited();

        addHeadView(onCreateHeaderView(inflater));
        addFooterView(onCreateFooterView(inflater));
    }


    private void onAdapterInited() {

        // With no adapter, the RecyclerView gets no adapter, load-more listener or click handling.
        if (adapter == null) return;

        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                onListItemClick(adapter, view, position);
            }
        });
    }


    private void addHeadView(View view) {
        if (adapter == null || view == null) return;
        adapter.addHeaderView(view);
    }

    private void addFooterView(View view) {
        if (adapter == null || view == null) return;
        adapter.addFooterView(view);
    }

    protected abstract void onListItemClick(BaseQuickAdapter adapter, View view, int position);

}

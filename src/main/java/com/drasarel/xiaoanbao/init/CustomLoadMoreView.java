/*
 * Gives the list adapter's load-more footer its layout, plus the ids of the loading and
 * load-failed views inside that layout.
 */
package com.drasarel.xiaoanbao.init;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.drasarel.xiaoanbao.R;

/** The app's load-more row: loading, or failed. */
public final class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }
}

/*
 * Pager adapter whose page count follows a data list: subclasses map each position to a fragment
 * and a title, and setDataList swaps the list and tells the pager to refresh.
 */
package com.drasarel.xiaoanbao.init;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public abstract class BaseDataFragmentPagerAdapter<T extends BaseFragment, D> extends FragmentPagerAdapter {

    /**
     * Set only by the constructor that takes no list.
     */
    FragmentManager mFragmentManager;

    public BaseDataFragmentPagerAdapter(FragmentManager fm, List<D> dataList) {
        super(fm);
        this.dataList = dataList;
    }

    public BaseDataFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<D> getDataList() {
        return dataList;
    }

    private List<D> dataList;

    @Override
    public abstract CharSequence getPageTitle(int position);

    public abstract T getFragmentItem(int position);

    @Override
    public T getItem(int position) {
        return getFragmentItem(position);
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so setDataList refreshes all
        // pages, not just the count.
        return POSITION_NONE;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

}

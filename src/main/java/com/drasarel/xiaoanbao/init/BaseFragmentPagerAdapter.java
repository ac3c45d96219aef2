/*
 * Pager adapter driven by a title array: the array length is the page count and each entry that
 * page's title, while subclasses supply the fragment per position.
 */
package com.drasarel.xiaoanbao.init;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] mTitles) {
        this.mTitles = mTitles;
        notifyDataSetChanged();
    }

    private String[] mTitles;

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly; getCount keeps position within its bounds.
        return mTitles[position];
    }

    public abstract T getFragmentItem(int position);

    @Override
    public T getItem(int position) {
        return getFragmentItem(position);
    }

    @Override
    public int getCount() {
        // With no titles set the pager has zero pages.
        return mTitles == null ? 0 : mTitles.length;
    }

}

/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: a small
 * working replacement with only the members the app calls.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

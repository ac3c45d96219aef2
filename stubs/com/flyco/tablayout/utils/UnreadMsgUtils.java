/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: a small
 * working replacement with only the members the app calls.
 */
package com.flyco.tablayout.utils;

import android.view.View;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /** Shows the count on the badge; a count of 0 or less hides it. */
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        if (num <= 0) {
            msgView.setVisibility(View.GONE);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
    }
}

/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: a small
 * working replacement with only the members the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

/** A row of tabs, each an icon over a title with a badge beside it. */
public class CommonTabLayout extends LinearLayout {
    /**
     * Colors are fixed here and the attrs reach only the super class, while the library's
     * CommonTabLayout reads its tl_ styling attributes from XML.
     */
    private static final int SELECTED_COLOR = Color.rgb(0x2f, 0x9f, 0xdf);
    private static final int UNSELECTED_COLOR = Color.DKGRAY;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // An empty list just leaves no tabs here, where the library's setTabData throws
        // IllegalStateException for a null or empty list.
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            addView(newTab(i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private View newTab(final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setId(View.generateViewId());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        title.setText(tabEntities.get(position).getTabTitle());
        title.setGravity(Gravity.CENTER);
        content.addView(icon);
        content.addView(title);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(content, contentParams);
        MsgView msgView = new MsgView(context);
        msgView.setVisibility(GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.RIGHT_OF, content.getId());
        tab.addView(msgView, msgParams);
        tab.setOnClickListener(v -> {
            if (currentTab != position) {
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout content = (LinearLayout) ((RelativeLayout) getChildAt(i)).getChildAt(0);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            ((ImageView) content.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) content.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the tab without telling the listener. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** The tab's badge; its layout params are RelativeLayout's. */
    public MsgView getMsgView(int position) {
        return (MsgView) ((RelativeLayout) getChildAt(position)).getChildAt(1);
    }

    public void showMsg(int position, int num) {
        // The library clamps a position past the last tab to the last one and shows a small dot
        // for a count of 0; here such a position fails and a count of 0 hides the badge.
        UnreadMsgUtils.show(getMsgView(position), num);
    }

    public void hideMsg(int position) {
        getMsgView(position).setVisibility(GONE);
    }
}

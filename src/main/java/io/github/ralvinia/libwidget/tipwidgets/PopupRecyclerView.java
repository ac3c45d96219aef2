/*
 * Shows a list as an overlay inside a given parent ViewGroup instead of a separate window. On
 * first show it builds a full-size transparent FrameLayout holding a RecyclerView, adds it to the
 * parent and scales it in horizontally; dismiss scales it out and removes it after the same delay.
 * Whether it is showing is read from the overlay's current parent, and an optional listener hears
 * each show and dismiss.
 */
package io.github.ralvinia.libwidget.tipwidgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 通用 类似PopupWindow
 */
public class PopupRecyclerView {

    protected ViewGroup alTopLayout;
    protected FrameLayout layout;
    protected RecyclerView.Adapter adapter;
    protected RecyclerView.LayoutManager layoutManager;              //布局管理
    protected RecyclerView.OnItemTouchListener itemTouchListener;    //item 事件
    protected Context context;
    /**
     * Gravity of the list inside the full-size overlay, top by default; read only when the overlay
     * is first built.
     */
    protected int layouGravity = Gravity.TOP;
    protected OnToggleLisener onToggleLisener;


    public PopupRecyclerView(ViewGroup alTopLayout) {
        this.alTopLayout = alTopLayout;
        this.context = alTopLayout.getContext();
    }


    public PopupRecyclerView setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public PopupRecyclerView setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public PopupRecyclerView setOnToggleLisener(OnToggleLisener onToggleLisener) {
        this.onToggleLisener = onToggleLisener;
        return this;
    }

    public PopupRecyclerView setLayouGravity(int layouGravity) {
        this.layouGravity = layouGravity;
        return this;
    }

    public PopupRecyclerView setItemTouchListener(RecyclerView.OnItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
        return this;
    }

    private void initRecyclerView() {
        // The overlay is built once and kept, so adapter, manager, gravity and listener changes
        // after the first show do not reach it.
        if (layout == null) {

            if (adapter == null) {
                throw new IllegalStateException("PopupRecyclerView：call setAdapter() first");
            }
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setBackgroundColor(Color.LTGRAY);
            // A missing manager, or one already attached to a window, is replaced with a vertical
            // LinearLayoutManager.
            if (layoutManager == null || layoutManager.isAttachedToWindow()) {
                this.layoutManager = new LinearLayoutManager(context);
            }
            recyclerView.setLayoutManager(layoutManager);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = layouGravity;
            recyclerView.setLayoutParams(params);

            if (itemTouchListener != null) {
                recyclerView.addOnItemTouchListener(itemTouchListener);
            }
            recyclerView.setAdapter(adapter);

            layout = new FrameLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(recyclerView);
            layout.setBackgroundColor(Color.parseColor("#00000000"));
            // A touch handled by the overlay rather than the list dismisses the popup; returning
            // true consumes it so views beneath in the parent do not receive it.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    public void show() {
        // Skipping when already attached avoids adding the same view to the parent twice, which
        // would throw.
        if (isShowing()) return;
        initRecyclerView();
        alTopLayout.addView(layout);
        // Starts at zero horizontal scale and grows to full width over 300 ms.
        layout.setScaleX(0f);
        layout.animate().setDuration(300).scaleX(1f).start();
        if (onToggleLisener != null) {
            onToggleLisener.onToggle(true);
        }
    }

    public void dismiss() {
        if (layout != null) {
            layout.animate().setDuration(300).scaleX(0f).start();
            // Removal waits 300 ms, the length of the scale-out animation, so the overlay stays
            // visible while it shrinks; during that wait isShowing still reports true.
            alTopLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alTopLayout.removeView(layout);
                }
            }, 300);
            if (onToggleLisener != null) {
                onToggleLisener.onToggle(false);
            }
        }
    }

    public boolean isShowing() {
        return layout != null && alTopLayout == layout.getParent();
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    public interface OnToggleLisener {
        void onToggle(boolean show);
    }
}

/*
 * Builds, on first show, dismiss or toggle, a bottom sheet dialog whose content is a RecyclerView
 * wired with the adapter, layout manager and item touch listener held in fields. Subclasses fill
 * in onInitAdapterFirst, which runs before the adapter check and can call the chained setters. The
 * dialog is created once and reused, so setter calls made after that have no effect on it.
 */
package io.github.ralvinia.libwidget.tipwidgets;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

/**
 * 通用 列表选择底部弹窗
 */

public abstract class BottomDialogRecyclerView {

    protected Context context;
    protected BottomSheetDialog bottomSheetDialog;
    protected RecyclerView.Adapter adapter;                    //adapter
    protected RecyclerView.LayoutManager layoutManager;        //布局管理
    protected RecyclerView.OnItemTouchListener itemTouchListener;  //item 事件

    /**
     * Called once, while the dialog is first built; it must leave an adapter set, or
     * initRecyclerView throws.
     */
    protected abstract void onInitAdapterFirst(BottomDialogRecyclerView recyclerDialog);

    public BottomDialogRecyclerView(Context context) {
        this.context = context;
    }

    /**
     * Null until show, dismiss or toggle has run once.
     */
    public BottomSheetDialog getBottomSheetDialog() {
        return bottomSheetDialog;
    }

    public BottomDialogRecyclerView setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public BottomDialogRecyclerView setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public BottomDialogRecyclerView setItemTouchListener(RecyclerView.OnItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
        return this;
    }

    private RecyclerView initRecyclerView() {
        onInitAdapterFirst(this);
        if (adapter == null) {
            throw new IllegalStateException("BottomDialogRecyclerView：call setAdapter() first");
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.WHITE);
        // A missing manager, or one already attached to a window, is replaced by a vertical
        // LinearLayoutManager so a manager in use elsewhere is not shared.
        if (layoutManager == null || layoutManager.isAttachedToWindow()) {
            this.layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (itemTouchListener != null) {
            recyclerView.addOnItemTouchListener(itemTouchListener);
        }
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void initBottomSheetDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context);
            // The list view is built here, inside the null check, so onInitAdapterFirst runs only
            // once per instance.
            bottomSheetDialog.setContentView(initRecyclerView());
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
        }
    }

    public void show() {
        initBottomSheetDialog();
        bottomSheetDialog.show();
    }

    public void dismiss() {
        // Builds the dialog first if needed, so calling dismiss before any show still creates it.
        initBottomSheetDialog();
        bottomSheetDialog.dismiss();
    }

    public void toggle() {
        initBottomSheetDialog();
        if (bottomSheetDialog.isShowing()) {
            dismiss();
        } else {
            show();
        }
    }


}

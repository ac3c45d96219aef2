/*
 * Shows a bottom sheet listing six share targets in a three-column grid. The caller learns which
 * target was tapped through the RecyclerView touch listener passed to setItemTouchListener.
 */
package com.drasarel.xiaoanbao.share;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;

import io.github.ralvinia.libwidget.tipwidgets.BottomDialogRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享 dialog
 */

public class ShareBottomDialog extends BottomDialogRecyclerView {
    public ShareBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInitAdapterFirst(BottomDialogRecyclerView bottomDialogRecyclerView) {
        int[] mIconSelectIds;
        // Icons and titles pair by index, so both arrays must keep the same length and order. A
        // tapped position maps to this order: 0 is WeChat, and so on through 5 for more.
        mIconSelectIds = new int[]{
                R.mipmap.icon_wechat,
                R.mipmap.icon_wechatmoments,
                R.mipmap.icon_qq,
                R.mipmap.fav_wwwchat,
                R.mipmap.ic_copy,
                R.mipmap.ic_android
        };
        // The loop below runs over mTitles, so a title without a matching icon would index past
        // the icon array.
        String[] mTitles = {"微信", "朋友圈", "QQ", "微信收藏", "复制链接", "更多"};
        List<TabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i]));
        }
        // Three columns give two rows for the six items.
        bottomDialogRecyclerView.setLayoutManager(new GridLayoutManager(context, 3)).setAdapter(new BaseQuickAdapter<TabEntity, BaseViewHolder>(R.layout.item_share_popup, tabEntities) {
            @Override
            protected void convert(BaseViewHolder helper, TabEntity item) {
                helper.setImageResource(R.id.iv_icon, item.getTabUnselectedIcon());
                helper.setText(R.id.tv_text, item.getTabTitle());
            }
        });
    }

    @Override
    public ShareBottomDialog setItemTouchListener(RecyclerView.OnItemTouchListener itemTouchListener) {
        super.setItemTouchListener(itemTouchListener);
        // Returning this as a ShareBottomDialog lets callers keep chaining on this class's type.
        return this;
    }
}

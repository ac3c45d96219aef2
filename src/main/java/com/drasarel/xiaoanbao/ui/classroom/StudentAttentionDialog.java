/*
 * Bottom dialog listing seven fixed relationship choices, one per row in a vertical list, built
 * when its adapter is first initialised; the caller handles touches through setItemTouchListener.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;

import io.github.ralvinia.libwidget.tipwidgets.BottomDialogRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StudentAttentionDialog extends BottomDialogRecyclerView {

    public StudentAttentionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInitAdapterFirst(BottomDialogRecyclerView dialogRecyclerView) {
        String[] list = new String[]{"我是爸爸", "我是妈妈", "我是爷爷", "我是奶奶", "我是姥爷", "我是姥姥", "其他"};
        // Each label is wrapped in a TabEntity only for its title, which convert writes into tv.
        List<TabEntity> tabEntityList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            tabEntityList.add(new TabEntity(list[i], 0));
        }
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        dialogRecyclerView.setAdapter(new BaseQuickAdapter<TabEntity, BaseViewHolder>(R.layout.item_timetable, tabEntityList) {
            @Override
            protected void convert(BaseViewHolder helper, TabEntity item) {
                helper.setText(R.id.tv, item.getTabTitle());
            }
        });
    }

    @Override
    public StudentAttentionDialog setItemTouchListener(RecyclerView.OnItemTouchListener itemTouchListener) {
        super.setItemTouchListener(itemTouchListener);
        return this;
    }
}

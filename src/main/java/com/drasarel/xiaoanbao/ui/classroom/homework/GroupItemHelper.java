/*
 * Builds one checkable group row inside a given container. The constructor inflates the row and
 * adds it at once, setTreeItemEntity fills it from a tree entry, and removeFromParent detaches it.
 * Only the row's own checkbox is read for selection; the entry's children appear in a collapsible
 * four-column grid of disabled checkboxes.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级群组
 */
public class GroupItemHelper {
    LinearLayout groupLL;
    TextView tv;
    CheckBox cb;
    RecyclerView rv_groupchild;
    List<TreeItemEntity> childlist = null;
    TreeItemEntity treeItemEntity;
    BaseQuickAdapter childAdapter;

    public GroupItemHelper(ViewGroup grouprootView) {
        init(grouprootView);
    }

    private void init(ViewGroup grouprootView) {
        // Inflated with attachToRoot false and then added explicitly, so the row lands at the end
        // of the container.
        this.groupLL = (LinearLayout) LayoutInflater.from(grouprootView.getContext()).inflate(R.layout.item_checkbox, grouprootView, false);
        tv = ViewUtil.findMyView(groupLL, R.id.tv_filename);
        cb = ViewUtil.findMyView(groupLL, R.id.tv_action);
        rv_groupchild = ViewUtil.findMyView(groupLL, R.id.rv_groupchild);
        grouprootView.addView(groupLL);
    }

    public void setTreeItemEntity(final TreeItemEntity treeItemEntity) {
        this.treeItemEntity = treeItemEntity;
        tv.setText(treeItemEntity.getName());
        childlist = treeItemEntity.getSubItems();
        // With no children the grid is hidden and the name gets no click toggle.
        if (childlist == null || childlist.isEmpty()) {
            rv_groupchild.setVisibility(View.GONE);
            return;
        }
        // Children are laid out four per row.
        rv_groupchild.setLayoutManager(new GridLayoutManager(rv_groupchild.getContext(), 4));
        childAdapter = new BaseQuickAdapter<TreeItemEntity, BaseViewHolder>(R.layout.only_checkbox, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, TreeItemEntity item) {
                CheckBox checkBox = holder.getView(R.id.tv_action);
                checkBox.setText(item.getName());
                // Child boxes are disabled, so they only show names and cannot be selected.
                checkBox.setEnabled(false);
            }
        };
        rv_groupchild.setAdapter(childAdapter);
        childAdapter.setNewData(childlist);
        // Tapping the name shows or hides the grid; the grid's initial visibility comes from the
        // layout.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_groupchild.getVisibility() == View.GONE) {
                    rv_groupchild.setVisibility(View.VISIBLE);
                } else {
                    rv_groupchild.setVisibility(View.GONE);
                }
            }
        });
    }

    public TreeItemEntity getTreeItemEntity() {
        return treeItemEntity;
    }

    public CheckBox getCb() {
        return cb;
    }

    public void removeFromParent(ViewGroup grouprootView) {
        // 从父布局上移除
        if (this.groupLL != null && grouprootView == this.groupLL.getParent()) {
            grouprootView.removeView(this.groupLL);
        }

    }

}

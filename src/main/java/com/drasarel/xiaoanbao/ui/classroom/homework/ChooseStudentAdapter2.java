/*
 * Binds a mixed list of TabEntity headers and TreeItemEntity entries, keeping each row's checkbox
 * state in a SparseBooleanArray keyed by list position. Headers show a centred title with no
 * checkbox, while tree items show their name on the left and get a checkbox only when they have no
 * sub-items. getCheckedItems reads that array back against the current data.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.util.SparseBooleanArray;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseStudentAdapter2 extends BaseQuickAdapter<Object, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    public ChooseStudentAdapter2(int layoutResId, List<Object> data) {
        super(layoutResId, data);
    }

    /**
     * Keys are positions in getData taken at bind time; a position with no entry reads as false.
     */
    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        final int index = getData().indexOf(o);
        if (o instanceof TabEntity) {
            final TabEntity tabEntity = (TabEntity) o;
            helper.setVisible(R.id.tv_left, false);
            helper.setVisible(R.id.cb_choose, false);
            helper.setVisible(R.id.tv_center, true);
            helper.setText(R.id.tv_center, tabEntity.getTabTitle());
        } else if (o instanceof TreeItemEntity) {
            TreeItemEntity treeItemEntity = (TreeItemEntity) o;
            helper.setVisible(R.id.tv_left, true);
            helper.setVisible(R.id.tv_center, false);
            helper.setText(R.id.tv_left, treeItemEntity.getName());
            if (treeItemEntity.getSubItems() != null && !treeItemEntity.getSubItems().isEmpty()) {
                helper.setVisible(R.id.cb_choose, false);
            } else {
                helper.setVisible(R.id.cb_choose, true);
            }
        }
        // The listener is replaced before setChecked. This way a recycled checkbox does not write
        // this row's restored state under the previous row's index; the restore only writes the
        // same value back for this index.
        CheckBox checkBox = ViewUtil.findMyView(helper.itemView, R.id.cb_choose);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sparseBooleanArray.put(index, isChecked);
            }
        });
        checkBox.setChecked(sparseBooleanArray.get(index));
    }


    /**
     * Returns the live array that the listeners write to.
     */
    public SparseBooleanArray getSparseBooleanArray() {
        return sparseBooleanArray;
    }

    /**
     * 获取所有勾选的item
     */
    public List<TreeItemEntity> getCheckedItems() {
        // Walks the positions from 0 to size - 1 and returns the items whose position is marked
        // true, in list order.
        List<TreeItemEntity> list = new ArrayList<TreeItemEntity>();
        for (int i = 0; i < getData().size(); i++) {
            if (sparseBooleanArray.get(i)) {
                list.add((TreeItemEntity) getData().get(i));
            }
        }
        return list;
    }


}

/*
 * Inflates one titled section into the given parent: a checkbox for the whole group, a label, and
 * a four-column grid of checkable child entries taken from a TreeItemEntity. The group checkbox
 * and every child checkbox share one position-keyed map of checked states. Toggling the group box
 * clears that map and rebinds the grid, so each rebound row falls back to the group box's state
 * and records it. setTreeItemEntity loads the children and flips the grid's visibility, and
 * getCheckedItems reads the map back against the adapter's current list.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentItemHelper {

    LinearLayout groupLL;
    CheckBox cb_school;
    TextView tv;
    RecyclerView studentList;
    BaseQuickAdapter<TreeItemEntity, BaseViewHolder> studentAdapter;

    // checked state keyed by adapter position
    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    /**
     * Last entity passed to setTreeItemEntity; null until that method is called.
     */
    TreeItemEntity treeItemEntity;

    /**
     * Inflates and attaches the section at once, so the helper is live as soon as it is built.
     */
    public StudentItemHelper(ViewGroup viewGroup) {
        init(viewGroup);
    }

    private void init(ViewGroup viewGroup){
        groupLL = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_title_rv, viewGroup, false);
        cb_school = ViewUtil.findMyView(groupLL, R.id.cb_school);
        tv = ViewUtil.findMyView(groupLL, R.id.tv_action1);
        studentList = ViewUtil.findMyView(groupLL, R.id.rv_notfinish);

        studentList.setHasFixedSize(true);
        studentList.setLayoutManager(new GridLayoutManager(viewGroup.getContext(), 4));

        studentAdapter = new BaseQuickAdapter<TreeItemEntity, BaseViewHolder>(R.layout.only_checkbox, new ArrayList<TreeItemEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, TreeItemEntity item) {
                // indexOf finds the first equal item, so two equal entries share one map key. The
                // index is stored as the checkbox's tag because recycled views are rebound to
                // other rows, and the listener must read the position of its current row.
                int position = getData().indexOf(item);
                CheckBox tv_action = helper.getView(R.id.tv_action);
                tv_action.setTag(position);
                tv_action.setText(item.getName());
                // Attached before setChecked so that call is also recorded; a rebind keeps the
                // row's own state, and a row not yet set takes the school box's.
                tv_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = (int) buttonView.getTag();
                        sparseBooleanArray.put(position, isChecked);
                    }
                });

                tv_action.setChecked(sparseBooleanArray.get(position, cb_school.isChecked()));
            }
        };
        studentList.setAdapter(studentAdapter);
        viewGroup.addView(groupLL);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label works as an expand and collapse switch for the grid.
                if(studentList.getVisibility() == View.GONE){
                    studentList.setVisibility(View.VISIBLE);
                }else{
                    studentList.setVisibility(View.GONE);
                }
            }
        });

        cb_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking the group box reveals a collapsed grid and drops every
                // per-row choice. notifyDataSetChanged then rebinds the rows, and each row's
                // setChecked falls back to the new group state and writes it into the map.
                if(studentList.getVisibility() == View.GONE){
                    studentList.setVisibility(View.VISIBLE);
                }
                sparseBooleanArray.clear();

                studentAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Hides only the group box; its checked state still decides how unset rows are bound.
     */
    public void setSchoolCheckboxVisibity(boolean isVisible){
        if(isVisible) {
            cb_school.setVisibility(View.VISIBLE);
        }else{
            cb_school.setVisibility(View.GONE);
        }
    }

    public boolean isSchoolChecked(){
        return cb_school.isChecked();
    }

    /**
     * An entity without children leaves the previous list in the grid. The closing performClick
     * runs the label's listener, which flips the grid between shown and hidden on every call.
     */
    public void setTreeItemEntity(TreeItemEntity entity){
        this.treeItemEntity = entity;
        tv.setText(entity.getName());
        if(entity.getSubItems() != null && !entity.getSubItems().isEmpty()) {
            studentAdapter.setNewData(entity.getSubItems());
        }

        tv.performClick();
    }

    public TreeItemEntity getTreeItemEntity(){
        return treeItemEntity;
    }
    /**
     * Walks the adapter's current list by index. get(i) returns false for an index never recorded,
     * so only rows whose checkbox wrote true are returned. Example: three items and a map of {0:
     * true, 2: false} give only the first item.
     */
    public List<TreeItemEntity> getCheckedItems(){
        List<TreeItemEntity> choseItems = new ArrayList<>();
        for (int i = 0; i < studentAdapter.getData().size(); i++) {
            if(sparseBooleanArray.get(i)){
                choseItems.add(studentAdapter.getData().get(i));
            }
        }

        return choseItems;
    }
}

/*
 * Builds a detached block of two four-column grids of NoticeStatisticEntity student names, and
 * attaches or detaches it on each toggle. Tapping a name in the confirmed grid gathers the names
 * of that student's patriarch entries marked as replied. It shows them in a one-button dialog,
 * after the item's content if there is any. The two grids are filled separately through their
 * setters, and isGridLoaded needs both to hold data.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Two grids of students for a notice; the labels set below mark rv_notfinish as unconfirmed and
 * rv_finish as confirmed. Only names in rv_finish respond to taps.
 */
public class TwoGridViewHelper2 {

    LinearLayout contentView;
    TextView tv_action1;
    TextView tv_action2;
    TextView tv_classname;
    RecyclerView rv_notfinish;
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> notFinishAdapter;
    RecyclerView rv_finish;
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> finishAdapter;
    Context context;
    String date = "";
    String subjectId ="";

    public TwoGridViewHelper2(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        // Inflated without a parent; toggle decides when the block joins a view group.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_two_rv, null);
        tv_action1 = ViewUtil.findMyView(contentView, R.id.tv_action1);
        tv_action2 = ViewUtil.findMyView(contentView, R.id.tv_action2);
        tv_classname = ViewUtil.findMyView(contentView, R.id.tv_classname);
        rv_notfinish = ViewUtil.findMyView(contentView, R.id.rv_notfinish);
        rv_finish = ViewUtil.findMyView(contentView, R.id.rv_finish);


        rv_notfinish.setLayoutManager(new GridLayoutManager(context, 4));
        rv_finish.setLayoutManager(new GridLayoutManager(context, 4));

        rv_notfinish.setHasFixedSize(true);
        rv_finish.setHasFixedSize(true);
        notFinishAdapter = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<NoticeStatisticEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, NoticeStatisticEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getStudentName());
            }
        };

        finishAdapter = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<NoticeStatisticEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, NoticeStatisticEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getStudentName());
                viewHolder.getView(R.id.tv_filename).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set on each bind and captures the bound item, so a
                        // recycled view reports the student it now shows.
                        List<NoticeStatisticEntity> patriarchs =  item.getPatriarchs();
                        if(patriarchs != null && !patriarchs.isEmpty()){
                            StringBuilder names = new StringBuilder();
                            // Each replied name is followed by a comma, which leaves a trailing
                            // one. Example: A replied, B did not, and C replied gives "A,C,".
                            for (int i = 0; i < patriarchs.size(); i++) {
                                if(patriarchs.get(i).isReplied()){
                                    names.append(patriarchs.get(i).getPatriarchName());
                                    names.append(",");
                                }
                            }

                            String confirmers = names.toString();
                            // With no replied entries the builder stays empty and no dialog
                            // appears.
                            if(!TextUtils.isEmpty(confirmers)){

                                confirmers = "确认者为：" + confirmers;
                                if(!TextUtils.isEmpty(item.getContent())){
                                    // Content, when present, goes above the confirmers with a
                                    // blank line between them.
                                    confirmers = item.getContent() + "\n\n" + confirmers;
                                }

                                // Passing null as the positive listener makes the button simply
                                // close the dialog.
                                new AlertDialog.Builder(context)
                                        .setMessage(confirmers)
                                        .setPositiveButton("确定", null)
                                        .show();
                            }
                        }
                    }
                });
            }
        };

        rv_notfinish.setAdapter(notFinishAdapter);
        rv_finish.setAdapter(finishAdapter);

        tv_classname.setVisibility(View.GONE);
        tv_action1.setText("未确认");
        tv_action2.setText("已确认");
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setNotFinishData(List<NoticeStatisticEntity> data){
        notFinishAdapter.setNewData(data);
    }

    public void setFinishData(List<NoticeStatisticEntity> data){
        finishAdapter.setNewData(data);
    }

    /**
     * True only when both grids hold at least one entry.
     */
    public boolean isGridLoaded(){
        return !notFinishAdapter.getData().isEmpty() && !finishAdapter.getData().isEmpty();
    }

    /**
     * Removes the block when it sits in this group and adds it otherwise. The block must not be
     * attached to a different group, because addView throws for a child that already has a parent.
     */
    public void toggle( ViewGroup viewGroup){
        if(contentView.getParent() == viewGroup){
            viewGroup.removeView(contentView);
        }else{
            viewGroup.addView(contentView);
        }
    }
}

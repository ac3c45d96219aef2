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
 * Two grids of students for a notice; the labels set below mark rv1 as unconfirmed and rv2 as
 * confirmed. Only names in rv2 respond to taps.
 */
public class TwoGridViewHelper2 {

    LinearLayout contentView;
    TextView tv_action1;
    TextView tv_action2;
    TextView tv_classname;
    RecyclerView rv1;
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> adapter1;
    RecyclerView rv2;
    BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder> adapter2;
    Context context;
    String date = "";
    String subjectId ="";

    public TwoGridViewHelper2(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        // Inflated without a parent, so the XML root's layout params are dropped; toggle attaches
        // it.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_two_rv, null);
        tv_action1 = ViewUtil.findMyView(contentView, R.id.tv_action1);
        tv_action2 = ViewUtil.findMyView(contentView, R.id.tv_action2);
        tv_classname = ViewUtil.findMyView(contentView, R.id.tv_classname);
        rv1 = ViewUtil.findMyView(contentView, R.id.rv_notfinish);
        rv2 = ViewUtil.findMyView(contentView, R.id.rv_finish);


        rv1.setLayoutManager(new GridLayoutManager(context, 4));
        rv2.setLayoutManager(new GridLayoutManager(context, 4));

        rv1.setHasFixedSize(true);
        rv2.setHasFixedSize(true);
        adapter1 = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<NoticeStatisticEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, NoticeStatisticEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getStudentName());
            }
        };

        adapter2 = new BaseQuickAdapter<NoticeStatisticEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<NoticeStatisticEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, NoticeStatisticEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getStudentName());
                // Tapping lists the parents who replied; nothing shows when there are no
                // patriarchs or none has replied.
                viewHolder.getView(R.id.tv_filename).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<NoticeStatisticEntity> patriarchs =  item.getPatriarchs();
                        if(patriarchs != null && !patriarchs.isEmpty()){
                            StringBuilder s = new StringBuilder();
                            for (int i = 0; i < patriarchs.size(); i++) {
                                if(patriarchs.get(i).isReplied()){
                                    s.append(patriarchs.get(i).getPatriarchName());
                                    // Every name gets a trailing comma, the last one too: two
                                    // replied parents A and B give "A,B,".
                                    s.append(",");
                                }
                            }

                            String patriatcs = s.toString();
                            if(!TextUtils.isEmpty(patriatcs)){

                                patriatcs = "确认者为：" + patriatcs;
                                // Non-empty content goes first, separated from the names by a
                                // blank line.
                                if(!TextUtils.isEmpty(item.getContent())){
                                    patriatcs = item.getContent() + "\n\n" + patriatcs;
                                }

                                new AlertDialog.Builder(context)
                                        .setMessage(patriatcs)
                                        .setPositiveButton("确定", null)
                                        .show();
                            }
                        }
                    }
                });
            }
        };

        rv1.setAdapter(adapter1);
        rv2.setAdapter(adapter2);

        tv_classname.setVisibility(View.GONE);
        tv_action1.setText("未确认");
        tv_action2.setText("已确认");
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setNewData1(List<NoticeStatisticEntity> datas1){
        adapter1.setNewData(datas1);
    }

    public void setNewData2(List<NoticeStatisticEntity> datas2){
        adapter2.setNewData(datas2);
    }

    /**
     * True only when both grids have data, unlike the either-grid check in TwoGridViewHelper.
     */
    public boolean isGridok(){
        return !adapter1.getData().isEmpty() && !adapter2.getData().isEmpty();
    }

    public void toggle( ViewGroup viewGroup){
        // Attaches or detaches rather than hiding. contentView must not sit in another parent,
        // since addView then throws IllegalStateException.
        if(contentView.getParent() == viewGroup){
            viewGroup.removeView(contentView);
        }else{
            viewGroup.addView(contentView);
        }
    }
}

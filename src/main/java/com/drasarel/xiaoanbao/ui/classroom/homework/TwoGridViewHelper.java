/*
 * Builds a detached block with two four-column grids of FileEntity names, one for not-finished
 * entries and one for finished entries, and attaches it to a parent on the first toggle. Tapping a
 * name in either grid starts StudentHomeworkListFragment with the stored date and subject id, plus
 * the tapped entry's id and name, which travel through the view tag. date and subjectId are read
 * when the tap happens, so their setters can be called after the grids are built. A type of 1
 * hides the second label and the finished grid each time toggle runs.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.ui.school.FileEntity;

import io.github.ralvinia.libwidget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TwoGridViewHelper {

    LinearLayout contentView;
    TextView tv_action1;
    TextView tv_action2;
    TextView tv_classname;
    RecyclerView rv_notfinish;
    BaseQuickAdapter<FileEntity, BaseViewHolder> notFinishAdapter;
    RecyclerView rv_finish;
    BaseQuickAdapter<FileEntity, BaseViewHolder> finishAdapter;
    Context context;
    /**
     * Both default to empty strings, and those are sent as extras if the setters are never called.
     */
    String date = "";
    String subjectId ="";
    //0 作业， 1回执
    int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void setDate(String date){
        this.date = date;
    }

    public void setSubjectId(String subjectId){
        this.subjectId = subjectId;
    }

    public TwoGridViewHelper(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        // Inflated without a parent, so the block stays unattached until toggle adds it.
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
        notFinishAdapter = new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<FileEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, FileEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getName());
                // The tag joins id and name with '#', so the listener can rebuild both from the
                // view alone.
                viewHolder.getView(R.id.tv_filename).setTag( item.getId() + "#" + item.getName());
                viewHolder.getView(R.id.tv_filename).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a tag that splits into exactly two parts starts the screen.
                        // Example: id 12 and name Li give "12#Li", which splits into 12 and Li. A
                        // name holding '#' gives three parts. An empty name gives "12#", and split
                        // drops the trailing empty part, so both of these taps do nothing.
                        String[] params = ((String)v.getTag()).split("#");
                        if(params != null && params.length == 2){
                            Intent intent = new Intent(context, StudentHomeworkListFragment.class);

                            intent.putExtra("date", date);
                            intent.putExtra("type", 0);
                            intent.putExtra("subjectId", subjectId);
                            intent.putExtra("studentid", params[0]);
                            intent.putExtra("studentname", params[1]);

                            context.startActivity(intent);
                        }

                    }
                });
            }
        };

        // Same binding as notFinishAdapter; both grids open the same screen with the same extras.
        finishAdapter = new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_courselist, new ArrayList<FileEntity>()) {
            @Override
            protected void convert(BaseViewHolder viewHolder, FileEntity item) {
                viewHolder.setText(R.id.tv_filename, item.getName());
                viewHolder.getView(R.id.tv_filename).setTag( item.getId() + "#" + item.getName());
                viewHolder.getView(R.id.tv_filename).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] params = ((String)v.getTag()).split("#");
                        if(params != null && params.length == 2){
                            Intent intent = new Intent(context, StudentHomeworkListFragment.class);

                            intent.putExtra("date", date);
                            intent.putExtra("type", 0);
                            intent.putExtra("subjectId", subjectId);
                            intent.putExtra("studentid", params[0]);
                            intent.putExtra("studentname", params[1]);

                            context.startActivity(intent);
                        }

                    }
                });

            }
        };

        rv_notfinish.setAdapter(notFinishAdapter);
        rv_finish.setAdapter(finishAdapter);

        tv_classname.setVisibility(View.GONE);

        if(1 == type){
            tv_action1.setVisibility(View.GONE);
            tv_action2.setVisibility(View.GONE);
            rv_finish.setVisibility(View.GONE);
        }
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setNotFinishData(List<FileEntity> data){
        // setNewData swaps the adapter's list for the given one and redraws the grid.
        notFinishAdapter.setNewData(data);
    }

    public void setFinishData(List<FileEntity> data){
        finishAdapter.setNewData(data);
    }

    /**
     * True when either grid holds at least one entry.
     */
    public boolean isGridLoaded(){
        return !notFinishAdapter.getData().isEmpty() || !finishAdapter.getData().isEmpty();
    }

    /**
     * The group is used only while the block has no parent; after that, the call just flips
     * visibility.
     */
    public void toggle( ViewGroup viewGroup){
        if(contentView != null) {

            // Reapplied on each call, so a setType made after construction takes effect here.
            if(1 == type){
                tv_action1.setVisibility(View.GONE);
                tv_action2.setVisibility(View.GONE);
                rv_finish.setVisibility(View.GONE);
            }

            if( contentView.getVisibility() == View.GONE){
                contentView.setVisibility(View.VISIBLE);
            }else{
                contentView.setVisibility(View.GONE);
            }

            // On the first call the block is flipped, then attached and forced visible, so the
            // first toggle always shows it. Later calls alternate between shown and hidden.
            if( contentView.getParent() == null){
                viewGroup.addView(contentView);
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }
}

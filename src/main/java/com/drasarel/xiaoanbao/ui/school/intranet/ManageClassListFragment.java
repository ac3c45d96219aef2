/*
 * Lists a school's classes, lets the user rename one or add a new one through a shared text
 * dialog, and opens a member screen when a row is tapped. initTitlebar reads the school id and
 * name and loads the list. onRefresh and every successful save reload it through
 * reqgetAllClassBySchoolid, which replaces itemEntities as a whole. showEditDialog tells a rename
 * from an add by whether the id is empty: a rename keeps the class's own type, while an add uses
 * newClassType, which tapping the dialog title toggles. Load-more is kept off because each load
 * fetches the whole list.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkContentDialog;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageClassListFragment extends RefreshListFragment2 {

    String schoolid;
    String schoolname;
    List<ManageClassEntity> itemEntities = new ArrayList<>();
    /**
     * Indexed by newClassType, so position 0 labels type 0 and position 1 labels type 1 in the
     * dialog title.
     */
    private final String[] strClassType = new String[]{"行政班【点击切换】", "教学班【点击切换】"};

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<ManageClassEntity, BaseViewHolder>(R.layout.item_school_search, itemEntities) {
            @Override
            protected void convert(BaseViewHolder helper, ManageClassEntity item) {
                helper.setText(R.id.swip_dragview, item.name);
                helper.setText(R.id.tv_attention, "修改班名");
                // Tags the rename button with the class id; the click handler below uses the
                // captured item instead of this tag.
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setTag(item.id);
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeLayout) v.getParent().getParent()).close();
                        showEditDialog(item, item.id);
                    }
                });
                ViewUtil.findMyView(helper.itemView, R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the member screen for this class, passing its school, name and id,
                        // plus type 2 as given.
                        Intent intent = new Intent(getActivity(), ManageClassMemberActivity.class);
                        intent.putExtra("schoolid", item.schoolId);
                        intent.putExtra("classname", item.name);
                        intent.putExtra("classId", item.id);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * One dialog instance is created lazily and reused for every rename and add.
     */
    HomeworkContentDialog dialog;

    private void showEditDialog(final ManageClassEntity entity, final String id) {
        if (dialog == null) {
            dialog = new HomeworkContentDialog();
        }
        // A dialog still attached is dismissed first, so the reconfigured dialog is not added
        // twice when shown again.
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
        dialog.setEditable(true);
        dialog.setCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String content = (String) msg.obj;//班级名称
                // A non-empty id means a rename, which sends the class's stored type. An empty id
                // means an add, which sends the type chosen in the title at confirm time.
                if (!TextUtils.isEmpty(id)) {
                    reqsaveClassGrade(entity, content, id, entity.type);//修改
                } else {
                    reqsaveClassGrade(entity, content, id, newClassType);//添加
                }
                return false;
            }
        });
        // A rename starts from the current name, and an add starts from an empty string.
        String content = "";
        if (!TextUtils.isEmpty(id)) {
            content = entity.name;
        } else {
            // newClassType is not reset between adds, so a second add opens with the type chosen
            // last time.
            dialog.setTitleMsg(strClassType[newClassType]);
            dialog.setOnTitleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between 0 and 1 and relabels the title from the array: 0 becomes 1
                    // and shows the second label.
                    if (newClassType == 0) {
                        newClassType = 1;
                    } else {
                        newClassType = 0;
                    }
                    dialog.setTitleMsg(strClassType[newClassType]);
                }
            });
        }
        dialog.setContent(content);//修改班级名字就传进去当前班名，添加时传空
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void initTitlebar() {
        schoolid = fragmentDataEntity.getArgStr1();
        schoolname = fragmentDataEntity.getArgStr2();
        tv_title.setText(schoolname);
        tv_right.setText("添加班级");
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        reqgetAllClassBySchoolid();
    }

    @Override
    public void onClick(View v) {
        // Adding passes an empty id, which makes showEditDialog take its add path.
        if (v.getId() == R.id.tv_right) {
            //默认选项 0为行政班
            // A new class belongs to this screen's school, which may have no class yet.
            ManageClassEntity newClass = new ManageClassEntity();
            // A new class belongs to this screen's school, and reqsaveClassGrade reads the school
            // id from the entity.
            newClass.schoolId = schoolid;
            showEditDialog(newClass, "");
        } else if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    private void reqgetAllClassBySchoolid() {
        App.getApiXiaoanbao1().getAllClassBySchoolid(schoolid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ManageClassEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the spinner is stopped and load-more is switched off, and the
                        // existing rows stay.
                        swipeLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(false);
                    }

                    @Override
                    public void onNext(ResponseJson<List<ManageClassEntity>> list) {
                        swipeLayout.setRefreshing(false);
                        if (list != null) {

                            // Clears and refills the same list the adapter was built on, so the
                            // adapter and itemEntities share one instance.
                            itemEntities.clear();
                            itemEntities.addAll(list.getData());
                            adapter.setNewData(itemEntities);
                            adapter.setEnableLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Kept across dialog openings; only the add path reads it.
     */
    int newClassType = 0;//0行政班 1教学班

    /**
     * Sends the given id, which is empty for an add, with the school taken from the entity. A null
     * entity or an empty name returns without a request.
     */
    private void reqsaveClassGrade(final ManageClassEntity entity, String className, String id, int type) {
        if (entity == null || TextUtils.isEmpty(className)) {
            return;
        }
        App.getApiXiaoanbao1().saveClassGrade(id, className, entity.schoolId,
                App.getAccountOrJump(getActivity()).getName(), App.getAccountOrJump(getActivity()).getId(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "操作失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        // Reloads the list only on code 200; any other reply shows nothing.
                        if (responseJson != null && responseJson.getCode() == 200) {
                            Toast.makeText(App.app, "操作成功", Toast.LENGTH_SHORT).show();
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // No header view is added to the list.
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onRefresh() {
        // Marks loading as ended and disables it before reloading, so a refresh never triggers a
        // load-more.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        reqgetAllClassBySchoolid();

    }

    /**
     * Left empty because load-more is always disabled.
     */
    @Override
    public void onLoadMoreRequested() {

    }
}

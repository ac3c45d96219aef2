/*
 * Shows a class's students as expandable rows, each opening to its parent (patriarch) rows.
 * onCreateHeaderView reads the class id and type from the fragment arguments and calls
 * reqClassPatriarchs. That method shows a serialized cached response first, then replaces it with
 * the network result and rewrites the cache on success. The adapter draws each row by its level: a
 * tap on a student row toggles its expansion, and a tap on a parent row opens the detail screen.
 * When type is 2, rows swipe open to a delete button; after a confirm dialog it sends a delete
 * request, and the list reloads when the request finishes. The id and type fields are written in
 * onCreateHeaderView and read by the adapter and the requests, so they must be set before either
 * runs.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.util.SerializeUtils;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassMemberPatriarchsFragment extends RefreshListFragment2 {

    /**
     * Class id from the fragment tag argument; it keys both the member request and the cache file
     * name.
     */
    String id;
    /**
     * Position argument; only the value 2 enables swipe-to-delete, and it is forwarded unchanged
     * to the detail screen.
     */
    int type;

    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty because row taps are handled by listeners attached in convert.
     */
    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Nothing to page: every load replaces the whole list and turns load-more off.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Level 0 items are students whose sub-items, shown on expansion, are level 1 parent rows;
        // both levels share one layout.
        return new BaseQuickAdapter<IExpandable, BaseViewHolder>(R.layout.item_classmemberparent, new ArrayList<IExpandable>()) {

            @Override
            protected void convert(BaseViewHolder helper, IExpandable item) {
                // Holders are recycled between student and parent rows, so the swipe state, both
                // texts and the delete listener are reset first; otherwise a row could keep
                // another row's label or delete handler.
                SwipeLayout layout_swipe = helper.getView(R.id.layout_swipe);
                layout_swipe.close();
                layout_swipe.setSwipeEnabled(false);
                helper.setText(R.id.tv_filename, "");
                helper.setText(R.id.tv_action, "");
                helper.getView(R.id.iv_delete).setOnClickListener(null);
                int level = item.getLevel();
                if(level == 0){
                    final StudentEntity stu=(StudentEntity) item;
                    helper.setText(R.id.tv_filename, stu.getName());
                    helper.setTextColor(R.id.tv_action, Color.BLACK);
                    // The action text reads Collapse while the student is expanded and Expand
                    // otherwise.
                    if(stu.isExpanded()) {
                        helper.setText(R.id.tv_action, "收起");//在父控件中才有收起 展开
                    }else {
                        helper.setText(R.id.tv_action, "展开");
                    }
                    helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is looked up at click time instead of being captured at
                            // bind time, because expanding or collapsing an earlier student shifts
                            // every later row.
                            int pos=getData().indexOf(stu);
                            if(stu.isExpanded()) {
                                adapter.collapse(pos,true);
                            }else {
                                adapter.expand(pos,true);
                            }
                        }
                    });

                    // Only type 2 unlocks the swipe. The row's id and name are stored as tags on
                    // the delete button and read back by its handler. For other types the tags may
                    // be stale, but the listener was cleared above, so no delete can start.
                    if(type == 2) {
                        layout_swipe.setSwipeEnabled(true);
                        helper.getView(R.id.iv_delete).setTag(R.id.value_content, stu.getId());
                        helper.getView(R.id.iv_delete).setTag(R.id.v_bottom, stu.getName());
                        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String stuId=(String) v.getTag(R.id.value_content);
                                String name=(String) v.getTag(R.id.v_bottom);

                                // Deletion waits for the confirm button; the negative button has
                                // no listener and only dismisses the dialog.
                                AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
                                adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reqDeleteStudent(stuId);
                                    }
                                });
                                adb.setNegativeButton("取消", null);
                                adb.setMessage("是否删除【"+name+"】？");
                                adb.create().show();
                            }
                        });
                    }

                }else if(level == 1){
                    // Assumes every level 1 item is a PatriarchsEntity.
                    final PatriarchsEntity patriarch=(PatriarchsEntity) item;
                    helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail screen with position 1, where the teacher list
                            // passes 0. It also passes the name, phone, url, id and the current
                            // type.
                            openFragmentByJump(TeacherDetialFragment.class.getName(), true,
                                    new FragmentDataEntity().setArgStr2(patriarch.getName()).setFragmentId(patriarch.getMobilePhone())
                                            .setApi(patriarch.getUrl()).setPosition(1).setArgInt1(type).setFragmentTag(patriarch.getId()));
                        }
                    });
                    // The name and appellation fill the action text in blue, so parent rows read
                    // differently from a student's black Expand/Collapse label. The filename text
                    // stays empty from the reset.
                    helper.setText(R.id.tv_action, patriarch.getName()+" - "+patriarch.getAppellation());
                    helper.setTextColor(R.id.tv_action, Color.BLUE);
                    if(type == 2) {
                        layout_swipe.setSwipeEnabled(true);
                        helper.getView(R.id.iv_delete).setTag(R.id.value_content, patriarch.getId());
                        helper.getView(R.id.iv_delete).setTag(R.id.v_bottom, patriarch.getName());
                        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String patriarchId=(String) v.getTag(R.id.value_content);
                                String name=(String) v.getTag(R.id.v_bottom);

                                AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
                                adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reqDeletePatriarchs(patriarchId);
                                    }
                                });
                                adb.setNegativeButton("取消", null);
                                adb.setMessage("是否删除【"+name+"】？");
                                adb.create().show();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Deletes one parent. A 200 code reloads the list through onRefresh, and any other code toasts
     * the server message. A null response does neither, and errors are only printed.
     */
    private void reqDeletePatriarchs(final String patriarchId) {
        App.getApiXiaoanbao1()
                .classDeletePatriarch(patriarchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null) {
                            if (responseJson.getCode() == 200) {
                                onRefresh();
                            } else {
                                Toast.makeText(App.app, responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Load-more is switched off after every non-null response because the list
                        // has no pages.
                        adapter.setEnableLoadMore(false);
                    }
                });
    }

    @Override
    protected void initTitlebar() {
        rl_titlebar.setVisibility(View.GONE);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Arguments are read and the first load is started in this hook, which returns null and so
        // adds no header view.
        id = fragmentDataEntity.getFragmentTag();
        type = fragmentDataEntity.getPosition();
        reqClassPatriarchs();
        // Turns off the pull-to-refresh gesture; onRefresh is still called in code after a
        // successful parent delete.
        swipeLayout.setEnabled(false);
        return null;
    }

    @Override
    public void onRefresh() {
        reqClassPatriarchs();
    }

    /**
     * Two-stage load: any cached response is shown at once, then replaced by the network result.
     * The file name joins cps_, the class id and the account mobile, so id 7 with mobile 555 gives
     * cps_7555, a separate file per account and class.
     */
    private void reqClassPatriarchs() {
        final AccountEntity accountEntity= App.getAccountOrJump(getActivity());
        final String filename="cps_"+id+accountEntity.getMobile();
        final File cacheFile = getCacheFile(filename);
        if(cacheFile.exists()){
            // If deserialization yields null, the cached stage is skipped and the list keeps
            // whatever it showed.
            ResponseJson<List<StudentEntity>> cached = (ResponseJson<List<StudentEntity>>)SerializeUtils.deserialization(cacheFile.getAbsolutePath());
            if(cached!=null){
                adapter.setNewData(cached.getData());
            }
        }
        App.getApiXiaoanbao1()
                .classPatriarchs(accountEntity.getMobile(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<StudentEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<List<StudentEntity>> studentsResponseJson) {
                        // A null or non-200 response leaves both the list and the cache unchanged,
                        // but the refresh indicator is still stopped below.
                        if(studentsResponseJson!=null&&studentsResponseJson.getCode()==200){
                            List<StudentEntity> data = studentsResponseJson.getData();
                            adapter.setNewData(data);
                            // The cache is overwritten only by a success response, so a failed
                            // request leaves the previous cache in place.
                            SerializeUtils.serialization(getCacheFile(filename).getAbsolutePath(),studentsResponseJson);
                        }
                        swipeLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(false);
                    }
                });
    }


    /**
     * Files live in the app cache directory, where the system may remove them; a missing file just
     * skips the cached stage.
     */
    private static File getCacheFile(String filename) {
        return new File(App.app.getCacheDir(), filename);
    }

    /**
     * Deletes one student and reloads the members once any response arrives, without checking its
     * code. Unlike a parent deletion, no message is shown.
     */
    private void reqDeleteStudent(String studentId) {
        App.getApiXiaoanbao1()
                .deleteStudent(studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FileEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FileEntity>> responseJson) {
                        if(adapter!=null){
                            reqClassPatriarchs();
                        }
                    }
                });
    }

}

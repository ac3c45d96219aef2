/*
 * Shows a class's students as an expandable list in which each student row folds out rows for that
 * student's parents, and lets the user delete either kind after a confirmation dialog.
 * reqClassPatriarchs fetches the whole tree for the signed-in account's mobile number and the
 * class id on an IO thread, then replaces the adapter's data on the main thread. initTitlebar runs
 * it first, and the host activity runs it again from onResume. Deletes end in the same reload, so
 * the list is rebuilt from the server rather than edited locally.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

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
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.TeacherDetialFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageStudentListFragment extends RefreshListFragment2 {
    /**
     * Set from the fragment tag in initTitlebar, and it must be set before reqClassPatriarchs runs
     * because it is sent with the request.
     */
    String classId;
    /**
     * Copied from the fragment position and passed on as argInt1 when a parent row opens its
     * detail screen.
     */
    int type;

    /**
     * Left empty because load-more is switched off after every load, and each load replaces the
     * whole list.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The inherited swipeLayout is disabled here, so reloads come from initTitlebar, the
        // host's onResume and the delete replies.
        swipeLayout.setEnabled(false);

        // Items are IExpandable so one adapter can hold student rows and, once a student is
        // expanded, that student's parent rows. The list starts empty until reqClassPatriarchs
        // fills it.
        return new BaseQuickAdapter<IExpandable, BaseViewHolder>(R.layout.item_classmemberparent, new ArrayList<IExpandable>()) {
            @Override
            protected void convert(BaseViewHolder helper, final IExpandable item) {

                // Rows are reused, so each bind first closes the swipe, blanks both texts and
                // drops the old delete listener. The branch for this row's level then fills them
                // in again.
                final SwipeLayout swipeLayout = helper.getView(R.id.layout_swipe);
                swipeLayout.close();
                helper.setText(R.id.tv_filename, "");
                helper.setText(R.id.tv_action, "");
                helper.getView(R.id.iv_delete).setOnClickListener(null);

                // Level 0 rows are students, level 1 rows are their parents
                if (item.getLevel() == 0) {
                    final StudentEntity entity = (StudentEntity) item;
                    helper.setText(R.id.tv_filename, entity.getName());
                    // Student rows show the name in tv_filename and use tv_action in black as the
                    // collapse or expand hint, which follows the entity's expanded state.
                    helper.setTextColor(R.id.tv_action, Color.BLACK);

                    if (entity.isExpanded()) {
                        helper.setText(R.id.tv_action, "收起");
                    } else {

                        helper.setText(R.id.tv_action, "展开");
                    }
                    helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is looked up at click time because expanding or
                            // collapsing rows above shifts this student's index. For example, a
                            // student first bound at 2 moves to 4 once the student above it shows
                            // two parents.
                            int position = getData().indexOf(entity);
                            if (entity.isExpanded()) {
                                adapter.collapse(position, true);
                            } else {

                                adapter.expand(position, true);
                            }

                        }
                    });
                    // The id and name are stored as tags on the delete icon and read back on click
                    // to build the confirmation message and the request.
                    helper.getView(R.id.iv_delete).setTag(R.id.value_content, entity.getId());
                    helper.getView(R.id.iv_delete).setTag(R.id.v_bottom, entity.getName());
                    helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String id = (String) view.getTag(R.id.value_content);
                            String name = (String) view.getTag(R.id.v_bottom);
                            // Only the positive button sends the delete, and cancel just closes
                            // the dialog.
                            new AlertDialog.Builder(view.getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    reqDeleteStudent(id);
                                }
                            }).setNegativeButton("取消", null).setMessage("是否删除【" + name + "】？").create().show();
                        }
                    });
                } else if (item.getLevel() == 1) {
                    // Parent rows leave tv_filename empty and show "name - appellation" in blue in
                    // tv_action. Tapping the row opens the detail screen with the phone as
                    // fragment id, the url as api, position 1 and the parent id as tag.
                    final PatriarchsEntity entity = (PatriarchsEntity) item;
                    helper.getView(R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFragmentByJump(TeacherDetialFragment.class.getName(), true, new FragmentDataEntity()
                                    .setArgStr2(entity.getName()).setFragmentId(entity.getMobilePhone())
                                    .setApi(entity.getUrl()).setPosition(1)
                                    .setArgInt1(type).setFragmentTag(entity.getId()));

                        }
                    });
                    helper.setText(R.id.tv_action, entity.getName() + " - " + entity.getAppellation());
                    helper.setTextColor(R.id.tv_action, Color.BLUE);
                    helper.getView(R.id.iv_delete).setTag(R.id.value_content, entity.getId());
                    helper.getView(R.id.iv_delete).setTag(R.id.v_bottom, entity.getName());
                    helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String id = (String) view.getTag(R.id.value_content);
                            String name = (String) view.getTag(R.id.v_bottom);
                            new AlertDialog.Builder(view.getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    reqDeletePatriarchs(id);
                                }
                            }).setNegativeButton("取消", null).setMessage("是否删除【" + name + "】？").create().show();
                        }
                    });


                }
            }
        };
    }

    @Override
    protected void initTitlebar() {
        // The host activity supplies the title bar, so this one is hidden before the arguments are
        // read and the first load starts.
        rl_titlebar.setVisibility(View.GONE);
        classId = fragmentDataEntity.getFragmentTag();
        type = fragmentDataEntity.getPosition();
        reqClassPatriarchs();
    }

    public void reqClassPatriarchs() {

        // An error is only printed, and a null response keeps the current rows. Otherwise
        // setNewData replaces them with the server's student list.
        App.getApiXiaoanbao1().classPatriarchs(App.getAccountOrJump(getActivity()).getMobile(),classId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<StudentEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<StudentEntity>> responseJson) {
                        if ((responseJson) != null) {
                            List<StudentEntity> entities = responseJson.getData();
                            adapter.setNewData(entities);
                        }
                        // Load-more is switched off after every response, because each call
                        // returns the complete list.
                        adapter.setEnableLoadMore(false);
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled, but reqDeletePatriarchs calls this to reload after a
        // successful delete.
        reqClassPatriarchs();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * The reply is not inspected, so any response reloads the list, and an error is only printed.
     */
    private void reqDeleteStudent(String studentId) {
        App.getApiXiaoanbao1().deleteStudent(studentId).subscribeOn(Schedulers.io())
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

                        if (adapter != null) {
                            reqClassPatriarchs();
                        }
                    }
                });
    }

    private void reqDeletePatriarchs(String patriarchId) {
        App.getApiXiaoanbao1().classDeletePatriarch(patriarchId).subscribeOn(Schedulers.io())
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
                            // Only code 200 reloads the list. Any other code shows the server's
                            // message in a toast and leaves the list as it is.
                            if (responseJson.getCode() == 200) {
                                onRefresh();
                            } else {
                                Toast.makeText(App.app, responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }
                        adapter.setEnableLoadMore(false);


                    }
                });

    }
}

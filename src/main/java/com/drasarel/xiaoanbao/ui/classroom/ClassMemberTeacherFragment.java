/*
 * Lists a class's teachers as swipeable rows, loaded from the network when the fragment sets up.
 * onCreateHeaderView reads the class id and type from the arguments and calls reqClassTeachers,
 * which replaces the list with each non-null response. Tapping a row opens the teacher detail
 * screen. When type is 2, a row swipes open to a delete button that calls reqDelTeachers, which
 * reloads the list once the request finishes. Pull-to-refresh is off and onRefresh is empty, so
 * only a deletion reloads the list.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassMemberTeacherFragment extends RefreshListFragment2 {
    /**
     * Class id from the fragment tag argument, sent with the teacher request.
     */
    String classId;
    /**
     * Position argument; 2 enables swipe-to-delete, and it is forwarded to the detail screen.
     */
    int type;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Reloads the teachers after any response, whatever its code; errors are only printed.
     */
    private void reqDelTeachers(String teacherId) {
        App.getApiXiaoanbao1()
                .deleteTeacher(teacherId)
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
                            reqClassTeachers();
                        }
                    }
                });
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The root of the row layout must be a SwipeLayout, since convert casts itemView to one.
        return new BaseQuickAdapter<TeacherEntity, BaseViewHolder>(R.layout.item_school_search, new ArrayList<TeacherEntity>()) {

            @Override
            protected void convert(BaseViewHolder helper, final TeacherEntity item) {
                ((SwipeLayout)helper.itemView).close();
                // Each bind closes the row first and then sets the swipe by type, because a
                // recycled row may still be open from its previous item.
                if(2==type) {
                    ((SwipeLayout)helper.itemView).setSwipeEnabled(true);
                }else {
                    ((SwipeLayout)helper.itemView).setSwipeEnabled(false);
                }
                helper.setText(R.id.swip_dragview, item.getName()+" - "+item.getSubject());
                helper.setText(R.id.tv_attention, "删除");
                // The teacher id is stored on the delete button, so the handler deletes the
                // teacher currently bound to this row.
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setTag(item.getId());
                ViewUtil.findMyView(helper.itemView, R.id.swip_dragview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item != null) {
                            // Detail opens with position 0, where the parent list passes 1; the
                            // current type is forwarded as well.
                            openFragmentByJump(TeacherDetialFragment.class.getName(), true,
                                    new FragmentDataEntity().setArgStr2(item.getName()).setFragmentId(item.getMobilePhone())
                                            .setApi(item.getUrl()).setPosition(0).setArgInt1(type).setFragmentTag(item.getId()));
                        }
                    }
                });
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeLayout)v.getParent().getParent()).close();
                        // Just before this, the row is closed through the button's grandparent,
                        // which must be the SwipeLayout. Deletion then starts at once, with no
                        // confirm dialog, unlike the parent list.
                        String teacherId = (String)v.getTag();
                        reqDelTeachers(teacherId);
                    }
                });
            }
        };
    }

    @Override
    protected void initTitlebar() {
        rl_titlebar.setVisibility(View.GONE);
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Arguments are read and the only automatic load is started in this hook, which returns
        // null and adds no header view.
        classId = fragmentDataEntity.getFragmentTag();
        type = fragmentDataEntity.getPosition();
        reqClassTeachers();
        // Turns off the pull-to-refresh gesture for this list.
        swipeLayout.setEnabled(false);
        return null;
    }

    /**
     * Empty: with the gesture off, reloads come only from reqDelTeachers.
     */
    @Override
    public void onRefresh() {

    }

    public void reqClassTeachers() {
        App.getApiXiaoanbao1()
                .classTeachers(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<TeacherEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<TeacherEntity>> teacherEntityResponseJson) {
                        // Any non-null response replaces the list, whatever its code; the adapter
                        // check guards against a response arriving with no adapter set.
                        if(teacherEntityResponseJson!=null && adapter != null){
                            List<TeacherEntity> data = teacherEntityResponseJson.getData();
                            adapter.setNewData(data);
                            adapter.setEnableLoadMore(false);
                        }
                    }
                });
    }
}

/*
 * Lists a class's teachers as swipeable rows whose revealed button deletes that teacher at once,
 * with no confirmation. reqClassTeachers fetches the list by class id on an IO thread and swaps it
 * into the adapter on the main thread. initTitlebar runs it first, the host activity runs it again
 * in onResume, and reqDelTeachers runs it after each delete reply.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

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
import io.github.ralvinia.libwidget.swipeBackLayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageTeacherListFragment extends RefreshListFragment2 {
    /**
     * Read from the fragment tag in initTitlebar and sent with every reqClassTeachers call.
     */
    String classId;
    int type;

    /**
     * Backing list handed to the adapter when it is built, and setNewData later replaces it with
     * the server's list.
     */
    List<TeacherEntity> itemEntities = new ArrayList<>();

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
        // The inherited swipeLayout is disabled and onRefresh is empty, so reloads come only from
        // initTitlebar, the host's onResume and deletes.
        swipeLayout.setEnabled(false);
        return new BaseQuickAdapter<TeacherEntity, BaseViewHolder>(R.layout.item_school_search, itemEntities) {
            @Override
            protected void convert(BaseViewHolder helper, TeacherEntity item) {
                // The row's root view is itself the SwipeLayout. It is closed on bind because rows
                // are reused and one may have been left open.
                SwipeLayout swipeLayout = (SwipeLayout) helper.itemView;
                swipeLayout.close();
                helper.setText(R.id.swip_dragview, item.getName() + " - " + item.getSubject());
                // tv_attention is relabelled as the delete button and carries the teacher id as
                // its tag for the click handler.
                helper.setText(R.id.tv_attention, "删除");
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setTag(item.getId());
                ViewUtil.findMyView(helper.itemView, R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete button sits two levels below the row's SwipeLayout
                        ((SwipeLayout) v.getParent().getParent()).close();
                        // The row stays in the list until the reload that follows the delete reply
                        // replaces the data.
                        reqDelTeachers((String) v.getTag());
                    }
                });
            }
        };
    }

    @Override
    protected void initTitlebar() {
        // The host activity supplies the title bar, so this one is hidden. classId must be read
        // before the first reqClassTeachers call.
        rl_titlebar.setVisibility(View.GONE);
        classId = fragmentDataEntity.getFragmentTag();
        type = fragmentDataEntity.getPosition();
        reqClassTeachers();
    }

    public void reqClassTeachers() {

        App.getApiXiaoanbao1().classTeachers(classId)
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
                    public void onNext(ResponseJson<List<TeacherEntity>> responseJson) {
                        if ((responseJson) != null) {
                            // Data is applied only once the adapter exists. A null response or an
                            // error leaves the current rows in place.
                            if (adapter != null) {
                                List<TeacherEntity> entities = responseJson.getData();
                                adapter.setNewData(entities);
                                // Load-more stays off because onLoadMoreRequested does nothing and
                                // each response holds the whole list.
                                adapter.setEnableLoadMore(false);
                            }
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    private void reqDelTeachers(String teacherId) {
        App.getApiXiaoanbao1().deleteTeacher(teacherId).subscribeOn(Schedulers.io())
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

                        // The reply's contents are not checked, so any response triggers a fresh
                        // reqClassTeachers.
                        if (adapter != null) {
                            reqClassTeachers();
                        }
                    }
                });
    }

}

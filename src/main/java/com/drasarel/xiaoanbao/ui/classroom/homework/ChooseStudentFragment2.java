/*
 * Lets the user pick recipients from two lists: students with class groups when no school id is
 * passed in, or teachers with school groups when one is. The school id and name come from the
 * fragment data in initTitlebar, and initBindContentView relies on that having happened first,
 * because the id picks both the title and which pair of requests fills the views. Each response
 * rebuilds the helpers in groupViewList and studentViewList, whose check states are read back on
 * publish. The chosen entries go out on RxBus under a class or school tag, and this fragment is
 * then hidden. A "newGroupSuccess" string on the bus reloads only the group list.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择学生或老师 <br/>
 */
public class ChooseStudentFragment2 extends BaseTitleBarFragment {

    /**
     * ll_group holds the group rows; ll_school holds the student or teacher rows in both modes.
     */
    LinearLayout ll_group, ll_school;
    /**
     * Empty means class mode (students) and non-empty means school mode (teachers); it is filled
     * from the fragment tag in initTitlebar.
     */
    String schoolid = "";
    String schoolname = "";
    LayoutInflater inflater;
    /**
     * One helper per displayed group row; rebuilt on each group response and read by
     * getCheckedGroups.
     */
    List<GroupItemHelper> groupViewList = new ArrayList<>();
    /**
     * One helper per top-level tree entry shown in ll_school; replaced on each student or teacher
     * response.
     */
    List<StudentItemHelper> studentViewList = new ArrayList<>();
    /**
     * While empty, the class student request goes out without a subject filter; see setSubjectId.
     */
    String subjectId = "";

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_choostudent2;
    }

    @Override
    protected void initTitlebar() {
        // With no fragment data both values stay empty, which selects class mode.
        if (fragmentDataEntity != null) {
            schoolid = fragmentDataEntity.getFragmentTag();
            schoolname = fragmentDataEntity.getTitle();
        }

        if (TextUtils.isEmpty(schoolid)) {
            tv_title.setText("选择学生");
        } else {
            tv_title.setText("选择老师");
        }
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_right.setVisibility(View.GONE);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle saveInstanceState) {
        this.inflater = inflater;
        ll_group = ViewUtil.findMyView(fragmentRootView, R.id.ll_group);
        ll_school = ViewUtil.findMyView(fragmentRootView, R.id.ll_school);
        ViewUtil.findMyView(fragmentRootView, R.id.btn_publish).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_new).setOnClickListener(this);

        // Both lists load in parallel; each response touches only its own container and helper
        // list, so arrival order does not matter.
        if (!TextUtils.isEmpty(schoolid)) {
            reqSchoolGroupTree();
            reqSchoolTeacherTree();
        } else {
            reqClassGroupTree();
            reqClassStudentTree();
        }

        // Only the group list is reloaded on this event; the student or teacher list and its check
        // states stay as they are.
        addSubscribe(RxBus.INSTANCE.toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if ("newGroupSuccess".equals(s)) {
                    if (!TextUtils.isEmpty(schoolid)) {
                        reqSchoolGroupTree();
                    } else {
                        reqClassGroupTree();
                    }
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            // The host activity must be an EmptyFragmentActivity or this cast fails. Hiding rather
            // than removing keeps the current selections on the views.
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).show(((EmptyFragmentActivity) getActivity()).getFragment()).commitAllowingStateLoss();
        } else if (v.getId() == R.id.btn_publish) {   // 发布
            // Groups come first, then individual entries. Nothing is deduplicated, and an empty
            // list is still sent when nothing is checked.
            List<TreeItemEntity> items = new ArrayList<>();
            List<TreeItemEntity> groupCheckeds = getCheckedGroups();
            List<TreeItemEntity> studentCheckeds = getCheckedStudent();
            items.addAll(groupCheckeds);
            items.addAll(studentCheckeds);
            // The tag tells listeners which mode the list came from: no school id means class,
            // otherwise school.
            if (TextUtils.isEmpty(schoolid)) {
                RxBus.INSTANCE.send(items, "CHECKED_ITEMS_CLASS");
            } else {
                RxBus.INSTANCE.send(items, "CHECKED_ITEMS_SCHOOL");
            }
            // Same hide-and-show as the back arrow, done after the selection has been sent.
            ChooseStudentFragment2.this.getActivity().getSupportFragmentManager().beginTransaction().hide(ChooseStudentFragment2.this).show(((EmptyFragmentActivity) getActivity()).getFragment()).commitAllowingStateLoss();
        } else if (v.getId() == R.id.tv_new) {   // 新建分组
            // The same school id and name are passed on, so the new-group screen opens in the same
            // mode; this screen refreshes only when a newGroupSuccess string arrives on the bus.
            openFragmentByJump(NewGroupFragment2.class.getName(), true,
                    new FragmentDataEntity().setFragmentTag(schoolid).setTitle(schoolname));
        }
    }

    /**
     * Concatenates each helper's checked items in display order; which items count as checked is
     * decided by StudentItemHelper.
     */
    private List<TreeItemEntity> getCheckedStudent() {
        List<TreeItemEntity> items = new ArrayList<>();
        for (int i = 0; i < studentViewList.size(); i++) {
            List<TreeItemEntity> item = studentViewList.get(i).getCheckedItems();
            items.addAll(item);
        }
        return items;
    }

    /**
     * A group counts as chosen only through its own checkbox; its child checkboxes are
     * display-only, see GroupItemHelper.
     */
    private List<TreeItemEntity> getCheckedGroups() {
        List<TreeItemEntity> groups = new ArrayList<>();
        for (int i = 0; i < groupViewList.size(); i++) {
            if (groupViewList.get(i).getCb().isChecked()) {
                groups.add(groupViewList.get(i).getTreeItemEntity());
            }
        }
        return groups;
    }

    // 获取学校通讯录分组
    private void reqSchoolGroupTree() {
        // School groups are queried by the logged-in account id, not by schoolid. The request runs
        // on the io scheduler and results are handled on the main thread.
        App.getApiXiaoanbao1().schoolGroupTree(App.getAccount().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<TreeItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<TreeItemEntity>> responseJson) {
                        // A null response or null data leaves the current rows untouched.
                        if (responseJson == null || responseJson.getData() == null) return;
                        List<TreeItemEntity> datas = responseJson.getData();
                        // Old rows must be detached before the list is cleared, because each new
                        // helper appends its row to ll_group; otherwise new rows would stack below
                        // the old ones.
                        if (!groupViewList.isEmpty()) {
                            for (int i = 0; i < groupViewList.size(); i++) {
                                groupViewList.get(i).removeFromParent(ll_group);
                            }
                        }
                        groupViewList.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            // 只显示类型为 "1" 的分组
                            if ("1".equals(datas.get(i).getType())) {
                                // Constructing the helper inflates its row and adds it to ll_group
                                // at once, so rows appear in response order.
                                GroupItemHelper groupItemHelper = new GroupItemHelper(ll_group);
                                groupItemHelper.setTreeItemEntity(datas.get(i));
                                groupViewList.add(groupItemHelper);
                            }
                        }
                    }
                });
    }

    private void reqSchoolTeacherTree() {
        // The teacher tree is fetched by school id. The filter drops null responses, so nothing
        // downstream runs and the old list stays.
        App.getApiXiaoanbao1().schoolTeacherTree(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ResponseJson<List<TreeItemEntity>>, Boolean>() {
                    @Override
                    public Boolean call(ResponseJson<List<TreeItemEntity>> responseJson) {
                        return responseJson != null && responseJson.getData() != null;
                    }
                })
                .map(new Func1<ResponseJson<List<TreeItemEntity>>, List<TreeItemEntity>>() {  // 转换
                    @Override
                    public List<TreeItemEntity> call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
                        return listResponseJson.getData();
                    }
                })
                // 按照parentid进行分组
                .map(new Func1<List<TreeItemEntity>, List<TreeItemEntity>>() {
                    @Override
                    public List<TreeItemEntity> call(List<TreeItemEntity> treeItemEntities) {
                        // Builds a two-level tree. Entries with parentId "0" become level-0 roots,
                        // and each entry whose parentId equals a root's id is appended to that
                        // root's subItems at level 1. For A(id 5, parent 0), B(id 6, parent 5) and
                        // C(id 7, parent 6), the result is [A] with A.subItems = [B]; C is dropped
                        // because its parent is not a root. The nested scan is quadratic in list
                        // size and appends to each entity's existing subItems.
                        List<TreeItemEntity> itemEntities = new ArrayList<>();
                        for (int i = 0; i < treeItemEntities.size(); i++) {
                            // 遍历一级树形菜单
                            if ("0".equals(treeItemEntities.get(i).getParentId())) {
                                treeItemEntities.get(i).setLevel(0);
                                itemEntities.add(treeItemEntities.get(i));
                                // 将二级菜单添加到一级菜单中
                                for (int k = 0; k < treeItemEntities.size(); k++) {
                                    if (!"0".equals(treeItemEntities.get(k).getParentId())
                                            && treeItemEntities.get(i).getId().equals(treeItemEntities.get(k).getParentId())) {
                                        treeItemEntities.get(k).setLevel(1);
                                        treeItemEntities.get(i).getSubItems().add(treeItemEntities.get(k));
                                    }
                                }
                            }

                        }
                        return itemEntities;
                    }
                })
                .subscribe(new Subscriber<List<TreeItemEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(List<TreeItemEntity> treeItemEntities) {
                        // Clearing both the helper list and the container makes the new tree fully
                        // replace the old one, so earlier check states are lost.
                        studentViewList.clear();
                        ll_school.removeAllViews();
                        for (int j = 0; j < treeItemEntities.size(); j++) {
                            StudentItemHelper studentItemHelper = new StudentItemHelper(ll_school);
                            studentItemHelper.setTreeItemEntity(treeItemEntities.get(j));
                            studentViewList.add(studentItemHelper);
                        }
                    }
                });
    }

    // 获取班级通讯录分组
    private void reqClassGroupTree() {
        // Class mode keys both its group and student requests on the account's mobile number.
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        App.getApiXiaoanbao1().classGroupTree(accountEntity.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<TreeItemEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<TreeItemEntity>> responseJson) {
                        if (responseJson == null || responseJson.getData() == null) return;
                        // Old group rows are detached first for the same reason as in
                        // reqSchoolGroupTree.
                        if (!groupViewList.isEmpty()) {
                            for (int i = 0; i < groupViewList.size(); i++) {
                                groupViewList.get(i).removeFromParent(ll_group);
                            }
                        }
                        groupViewList.clear();
                        // 把所有的数据依据层级整理为树形数据结构
                        List<TreeItemEntity> datas = responseJson.getData();
                        // Same two-level grouping as the student and teacher tree builders, except
                        // that no level is set and no type filter is applied.
                        List<TreeItemEntity> groups = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            // 遍历一级树形菜单
                            if ("0".equals(datas.get(i).getParentId())) {
                                TreeItemEntity parent = datas.get(i);
                                groups.add(parent);
                                // 将二级菜单添加到一级菜单中
                                for (int k = 0; k < datas.size(); k++) {
                                    if (!"0".equals(datas.get(k).getParentId())
                                            && parent.getId().equals(datas.get(k).getParentId())) {
                                        parent.getSubItems().add(datas.get(k));
                                    }
                                }
                            }

                        }

                        // Only roots get rows; their children appear in each row's grid.
                        for (int j = 0; j < groups.size(); j++) {
                            GroupItemHelper groupItemHelper = new GroupItemHelper(ll_group);
                            groupItemHelper.setTreeItemEntity(groups.get(j));
                            groupViewList.add(groupItemHelper);
                        }
                    }
                });
    }

    /**
     * 习题  选择相应科目下的学生
     */
    public void setSubjectId(String subjectId) {
        // Read only by reqClassStudentTree, which runs from initBindContentView, so it must be set
        // before the content is bound; a later call does not change the list already shown.
        this.subjectId = subjectId;
    }

    private void reqClassStudentTree() {
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        // The unfiltered request is built first and replaced by the subject-filtered one when a
        // subject id is set.
        Observable<ResponseJson<List<TreeItemEntity>>> classStudentTree = App.getApiXiaoanbao1().classStudentTree(accountEntity.getMobile());
        if (!TextUtils.isEmpty(subjectId)) {
            classStudentTree = App.getApiXiaoanbao1().classStudentTree(accountEntity.getMobile(), subjectId);
        }
        classStudentTree.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ResponseJson<List<TreeItemEntity>>, Boolean>() {
                    @Override
                    public Boolean call(ResponseJson<List<TreeItemEntity>> responseJson) {
                        return responseJson != null && responseJson.getData() != null;
                    }
                })
                .map(new Func1<ResponseJson<List<TreeItemEntity>>, List<TreeItemEntity>>() {
                    @Override
                    public List<TreeItemEntity> call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
                        return listResponseJson.getData();
                    }
                })
                .map(new Func1<List<TreeItemEntity>, List<TreeItemEntity>>() {
                    @Override
                    public List<TreeItemEntity> call(List<TreeItemEntity> treeItemEntities) {
                        // Same two-level build and level assignment as in reqSchoolTeacherTree.
                        List<TreeItemEntity> itemEntities = new ArrayList<>();
                        for (int i = 0; i < treeItemEntities.size(); i++) {
                            // 遍历一级树形菜单
                            if ("0".equals(treeItemEntities.get(i).getParentId())) {
                                treeItemEntities.get(i).setLevel(0);
                                itemEntities.add(treeItemEntities.get(i));
                                // 将二级菜单添加到一级菜单中
                                for (int k = 0; k < treeItemEntities.size(); k++) {
                                    if (!"0".equals(treeItemEntities.get(k).getParentId())
                                            && treeItemEntities.get(i).getId().equals(treeItemEntities.get(k).getParentId())) {
                                        treeItemEntities.get(k).setLevel(1);
                                        treeItemEntities.get(i).getSubItems().add(treeItemEntities.get(k));
                                    }
                                }
                            }

                        }
                        return itemEntities;
                    }
                })
                .subscribe(new Subscriber<List<TreeItemEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<TreeItemEntity> treeItemEntities) {
                        // The whole list and container are replaced, as in the teacher tree
                        // handler.
                        studentViewList.clear();
                        ll_school.removeAllViews();
                        for (int j = 0; j < treeItemEntities.size(); j++) {
                            StudentItemHelper studentItemHelper = new StudentItemHelper(ll_school);
                            studentItemHelper.setTreeItemEntity(treeItemEntities.get(j));
                            studentViewList.add(studentItemHelper);
                        }
                    }
                });
    }
}

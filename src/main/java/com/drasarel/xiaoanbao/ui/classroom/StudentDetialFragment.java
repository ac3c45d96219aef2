/*
 * Shows one student's details as a list and lets the signed-in account follow that student. When
 * the header is created, the student id, class id and class name are read from the fragment
 * arguments and the detail request is sent. Its reply becomes a list with a made-up student row
 * first and the parents after it. The footer button opens a dialog, and the chosen item sends a
 * follow request with a code from appellationCodes. That request needs the loaded entity; on
 * success it calls UIUtils.toMain and posts a class refresh on RxBus.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseActivity;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.util.UIUtils;

import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学生详情界面，附带加关注操作
 */
public class StudentDetialFragment extends RefreshListFragment2 {

    @Override
    protected void initTitlebar() {
        tv_title.setText("学生信息");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Each row is a PatriarchsEntity. The row whose id is the marker "iamastudent" is the
        // student row built in reqclassStudentDetail, so it gets the student label and its phone
        // column is hidden.
        return new BaseQuickAdapter<PatriarchsEntity, BaseViewHolder>(R.layout.item_filelist, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, PatriarchsEntity item) {
                if ("iamastudent".equals(item.getId())) {
                    helper.setText(R.id.tv_filename, "学生姓名：" + item.getName());
                    helper.setVisible(R.id.tv_action, false);
                } else {
                    helper.setText(R.id.tv_filename, "家长姓名：" + item.getName());
                    helper.setVisible(R.id.tv_action, true);
                }
                // A phone is written only when it has exactly 11 characters, masked to its first
                // three and last four: "12345678901" becomes "123****8901". For an empty phone or
                // any other length, tv_action's text is not set here.
                String phone = item.getMobilePhone();
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.length() == 11) {
                         helper.setText(R.id.tv_action, phone.substring(0, 3) + "****" + phone.substring(7));
                    }
                }
            }
        };
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        // Pull-to-refresh is turned off, and onRefresh is empty. This header hook reads the
        // arguments and starts the detail load, and returning null adds no header view.
        swipeLayout.setEnabled(false);
        studentid = fragmentDataEntity.getFragmentTag();
        classid = fragmentDataEntity.getFragmentId();
        classname = fragmentDataEntity.getTitle();
        reqclassStudentDetail();
        return null;
    }

    @Override
    protected View onCreateFooterView(LayoutInflater inflater) {
        tv_attention = (TextView) inflater.inflate(R.layout.view_bottom_btn, null);
        tv_attention.setText("加关注");
        tv_attention.setBackgroundResource(R.color.colorLightBlue);
        tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_attention.setGravity(Gravity.CENTER);
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap and kept in the dialog field so the item
                // listener can dismiss it after sending the request.
                dialog = new StudentAttentionDialog(getActivity()).setItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The clicked dialog position indexes appellationCodes, so the position
                        // must stay within 0..6.
                        reqclassStudentAttention(appellationCodes[position]);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        return tv_attention;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the host activity.
        if (v.getId() == R.id.iv_left) {
            getActivity().finish();
        }
    }

    /**
     * Filled from the fragment arguments in onCreateHeaderView. classid and classname are then
     * copied onto the loaded entity, which is where the follow request reads them.
     */
    String studentid = "";
    String classid = "";
    String classname = "";

    private void reqclassStudentDetail() {
        App.getApiXiaoanbao1().classStudentDetail(studentid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<StudentEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<StudentEntity> bean) {
                        // An empty reply, or one without data, leaves the list empty and entity
                        // null, so the follow button does nothing. Network errors are only
                        // printed.
                        if (bean == null || bean.getData() == null) {

                        } else {
                            entity = bean.getData();
                            // Set before the student row is added: true when the student has no
                            // parents yet. After a successful follow, it decides between
                            // relabelling the button and showing a toast.
                            noOneAttention = entity.getPatriarchs() == null || entity.getPatriarchs().isEmpty() ? true : false;
                            entity.setClassId(classid);
                            entity.setClassName(classname);
                            List<PatriarchsEntity> data = new ArrayList<>();
                            // A made-up row for the student, carrying the id the adapter checks
                            // and an empty phone. The parents follow it in the order the server
                            // sent them.
                            PatriarchsEntity p = new PatriarchsEntity();
                            p.setId("iamastudent");
                            p.setName(entity.getName());
                            p.setMobilePhone("");
                            data.add(p);
                            if (entity.getPatriarchs() != null) {
                                data.addAll(entity.getPatriarchs());
                            }
                            adapter.setNewData(data);
                            // The whole list comes in one reply; paging is switched off, and
                            // onLoadMoreRequested is empty anyway.
                            adapter.setEnableLoadMore(false);
                        }
                    }

                });
    }

    StudentEntity entity;

    private void reqclassStudentAttention(String type) {
        // Taps before the detail has loaded are ignored, because the request needs the student id,
        // class id and class name held on entity.
        if (entity == null) return;
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        // Sends the account's name and mobile, the student id, class id and class name, and the
        // chosen appellation code as the type.
        App.getApiXiaoanbao1().classStudentAttention(accountEntity.getName(), accountEntity.getMobile(), entity.getId(), entity.getClassId(), entity.getClassName(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ResponseJson bean) {
                        // A null reply or any code other than 200 counts as failure and shows a
                        // toast. Subscriber errors are printed and show nothing.
                        if (bean == null || 200 != (bean.getCode())) {
                            Toast.makeText(App.app, "关注失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // With no parent on record, the button text changes to "已关注".
                            // Otherwise a toast reports that a follow request was sent to the
                            // student's parents.
                            if (noOneAttention) {
                                tv_attention.setText("已关注");
                            } else {
                                Toast.makeText(App.app, "已向该学生家长发送关注请求", Toast.LENGTH_SHORT).show();
                            }
                            // The cast requires the host activity to be a BaseActivity. The
                            // refresh is posted on RxBus with CLASS_REFRESH as both the tag and
                            // the value.
                            UIUtils.toMain((BaseActivity) getActivity());
                            RxBus.INSTANCE.send(MyClassTabFragment.CLASS_REFRESH, MyClassTabFragment.CLASS_REFRESH);
                        }
                    }
                });
    }

    TextView tv_attention;
    StudentAttentionDialog dialog;

    /**
     * Seven codes, indexed by the dialog position and sent as the follow type.
     */
    String[] appellationCodes = {"1", "2", "3", "4", "5", "6", "99"};

    /**
     * Set on each successful detail load and false until then.
     */
    boolean noOneAttention = false;
}

/*
 * Shows the content and any attachment of a study-check notice and lets a parent confirm it.
 * initBindContentView takes the notice id, parentId and studentId from fragmentDataEntity, loads
 * the details, and when confirming is allowed starts a countdown that taps the confirm button
 * itself at zero. Both a manual tap and that automatic tap go through onClick to reqDetailSure,
 * whose successful reply stops the countdown and disables the button.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassCheckBean;

import io.github.ralvinia.rx.RxIoTransformer;
import io.github.ralvinia.rx.RxUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学业考察详情及确认
 */

public class CheckDetailSureFragment extends BaseTitleBarFragment {

    /**
     * Notice id, used for both the detail request and the confirmation.
     */
    String notifyid;
    /**
     * Sent with the confirmation as the replying parent's id.
     */
    String parentId = "";
    String noticetitle;
    TextView tv_content, tv_attach;
    TextView tv_action;
    /**
     * Sent with the detail request alongside the notice id.
     */
    String studentId;
    /** The auto-confirm countdown; a confirmation stops it. */
    Subscription countDown;

    @Override
    protected void initTitlebar() {
        tv_title.setText("学业考察");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_check_sure;
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        tv_content = fragmentRootView.findViewById(R.id.tv_content);
        tv_attach = fragmentRootView.findViewById(R.id.tv_attach);
        tv_action = fragmentRootView.findViewById(R.id.tv_action);
        // Registered here; the branch below keeps, replaces or removes this listener depending on
        // type and confirmation state.
        tv_action.setOnClickListener(this);

        // position 1 shows the confirm button, and argInt1 110 means already confirmed. The tag,
        // title and fragmentId supply the notice id, parentId and studentId used by both requests.
        int type = fragmentDataEntity.getPosition();//1:显示确认按钮
        int replied = fragmentDataEntity.getArgInt1();
        notifyid = fragmentDataEntity.getFragmentTag();
        parentId = fragmentDataEntity.getTitle();
        noticetitle = fragmentDataEntity.getArgStr1();
        studentId = fragmentDataEntity.getFragmentId();
        reqClassDetail();
        if (1 == type) {
            if (replied == 110) {//已确认
                tv_action.setText("已确认");
                tv_action.setOnClickListener(null);
            }else {
                tv_action.setText("确认");
                tv_action.setOnClickListener(this);
                // 倒计时结束后自动确认
                addSubscribe(countDown = RxUtils.countDown(3).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Each tick shows the remaining count on the button, so the parent sees
                        // the auto-confirm coming.
                        tv_action.setText("确认(" + integer + ")");
                        if (integer == 0) {
                            // performClick goes through onClick, so the automatic confirm sends
                            // the same request as a tap.
                            tv_action.performClick();//确认
                        }
                    }
                }));
            }

        } else {
            tv_action.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Only the action and back views are handled; other clicks are ignored.
        if (v.getId() == tv_action.getId()) {
            reqDetailSure(notifyid);
        } else if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        }
    }

    /**
     * 获取学业考察详情
     */
    private void reqClassDetail() {
        App.getApiXiaoanbao1().classCheckDetail(notifyid,studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<ClassCheckBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final ResponseJson<ClassCheckBean> classCheckBeanResponseJson) {
                        // A reply without data shows 请求失败; network errors are ignored silently.
                        if (classCheckBeanResponseJson.getData()!=null) {
                            tv_content.setText(classCheckBeanResponseJson.getData().content);
                            // The attachment link stays in its layout state unless the reply has a
                            // non-empty attachment URL.
                            if(!TextUtils.isEmpty(classCheckBeanResponseJson.getData().attachmentUrl)){
                                tv_attach.setVisibility(View.VISIBLE);
                                tv_attach.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The URL is read from the captured response at tap time
                                        // and opened with ACTION_VIEW by any app that handles it.
                                        Uri uri = Uri.parse(classCheckBeanResponseJson.getData().attachmentUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 学业考察确认
     */
    private void reqDetailSure(String noticeId) {
        // Confirms the notice in the name of parentId; the reply decides whether the button
        // becomes 已确认.
        App.getApiXiaoanbao1().classCheckReply(noticeId, parentId)
                .compose(new RxIoTransformer<ResponseJson>())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A failed request restores the 确认 label and keeps the listener, so the
                        // parent can tap again.
                        e.printStackTrace();
                        tv_action.setText("确认");
                        Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson respData) {
                        // The server message is always shown. Only code 200 stops the countdown,
                        // marks the notice confirmed and removes the listener, which turns later
                        // taps into no-ops.
                        tv_action.setText("确认");
                        if (respData != null) {
                            Toast.makeText(App.app, respData.getMessage(), Toast.LENGTH_SHORT).show();
                            if (respData.getCode() == 200) {
                                countDown.unsubscribe();
                                tv_action.setText("已确认");
                                tv_action.setOnClickListener(null);
                            }
                        } else {
                            Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}

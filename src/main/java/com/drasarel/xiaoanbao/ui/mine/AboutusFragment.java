/*
 * Shows an about screen with three help entries and a feedback entry, all handled by the one
 * onClick, which branches on view id. Each help entry asks the server for a help page address by a
 * fixed id and opens that address in WebviewFragment. The feedback entry opens a leave-message
 * dialog for a fixed school id. The title bar's left icon closes the host activity.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolLeaveMessageDialog;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutusFragment extends BaseTitleBarFragment {
    @Override
    protected void initTitlebar() {
        tv_title.setText("关于我们");
        // The fragment itself listens; onClick tells the back icon from the content rows by
        // comparing against iv_left's id.
        iv_left.setOnClickListener(this);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registering each row here is what routes its taps to onClick; an unregistered row would
        // do nothing when tapped.
        ViewUtil.findMyView(fragmentRootView, R.id.tv_parent).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_teacher).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_us).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are compared in order and only the first match runs; a click from any other view
        // is ignored.
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        } else
        //家长帮助
        if (v.getId() == R.id.tv_parent) {
            reqhelp("10003");
        } else
        //老师帮助
        if (v.getId() == R.id.tv_teacher) {
            reqhelp("10002");
        } else
        //关于我们
        if (v.getId() == R.id.tv_us) {
            reqhelp("10001");
        } else
        //反馈
        if (v.getId() == R.id.tv_feedback) {
            // Showing through the child fragment manager makes the dialog belong to this fragment
            // rather than to the activity.
            new SchoolLeaveMessageDialog().setSchoolId("902192903537954816").show(this.getChildFragmentManager());
        }
    }


    /**
     * Fetches on an io thread and delivers on the main thread, so onNext can open a fragment. The
     * returned data string goes to WebviewFragment as the FragmentDataEntity api value. Errors are
     * only printed. A null response or empty data opens nothing, so the tap has no visible effect.
     */
    private void reqhelp( String helpId) {
         App.getApiXiaoanbao1().helpitem(helpId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(ResponseJson<String> stringResponseJson) {
                        if (stringResponseJson != null && !TextUtils.isEmpty(stringResponseJson.getData())) {
                            openFragmentByJump(WebviewFragment.class.getName(), true, new FragmentDataEntity().setApi(stringResponseJson.getData()));
                        }
                    }

                });
    }


    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_aboutus;
    }

}

/*
 * Builds the "mine" tab by inflating its layout and wiring seven rows to one click handler, which
 * opens the account, settings, about and message screens. It fills in the user's name, account and
 * portrait from a profile request. That request runs once when the view is created and again each
 * time the string "reqMyProfile" arrives on RxBus under the same tag; MyAccountActivity sends this
 * after a profile save. Two seconds after creation an update check runs against the host activity.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseFragment;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

public class MineTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept as a field because reqMyProfile's callback loads the portrait into it some time after
     * the view is built.
     */
    ImageView user_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentRootView = inflater.inflate(R.layout.fragment_mine_tab, container, false);
        user_icon = ViewUtil.findMyView(fragmentRootView, R.id.user_icon);
        ViewUtil.findMyView(fragmentRootView, R.id.user_head).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.setting).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.aboutus).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.myinfo).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.system_msg).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.personal_msg).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.push_msg).setOnClickListener(this);
        reqMyProfile();
        // The subscription is handed to addSubscribe, and onNext checks the payload as well as the
        // tag, so only the exact string "reqMyProfile" triggers a reload.
        addSubscribe(RxBus.INSTANCE.toObservable(String.class, "reqMyProfile")
                .subscribe(new HandleErrorSubscriber<String>() {
                    @Override
                    public void onNext(String obj) {
                        if ("reqMyProfile".equals(obj)) {
                            reqMyProfile();
                        }
                    }
                }));
        // The runnable runs on the main thread 2000 ms later, and getActivity() is read at that
        // moment, not when it is posted.
        fragmentRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新
                App.checkApkUpdate(getActivity(), false, null);
            }
        }, 2000);

        return fragmentRootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // user_head has no break and falls through to myinfo, so both rows open
            // MyAccountActivity.
            case R.id.user_head://我的资料
            case R.id.myinfo://个人信息
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case R.id.setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.aboutus://关于我们
                // The about screen and the three message screens are opened as fragments by class
                // name; the account and settings screens are separate activities.
                openFragmentByJump(AboutusFragment.class.getName(), true);
                break;
            case R.id.push_msg://推送通知
                openFragmentByJump(PushMsgFragment.class.getName(), true);
                break;
            case R.id.system_msg://系统消息
                openFragmentByJump(SystemMsgFragment.class.getName(), true);
                break;
            case R.id.personal_msg://留言
                openFragmentByJump(MyLeaveMsgFragment.class.getName(), true);
                break;
        }
    }

    /**
     * The text views are looked up on every call rather than cached. A null entity leaves the
     * earlier text in place. The account line is the username with a prefix, e.g. "abc" shows as
     * "帐号：abc".
     */
    private void updateAccountUI(AccountEntity accountEntity) {
        if (accountEntity != null) {
            TextView tv_name = ViewUtil.findMyView(fragmentRootView, R.id.tv_name);
            TextView tv_phone = ViewUtil.findMyView(fragmentRootView, R.id.tv_phone);
            tv_name.setText(accountEntity.getName());
            tv_phone.setText("帐号：" + accountEntity.getUsername());
        }
    }

    /**
     * Public so the RxBus listener and any other caller can reload. Only a response with non-null
     * data updates the text and portrait; an error is printed and leaves the UI as it was.
     */
    public void reqMyProfile() {
        App.getApiXiaoanbao1().myInfo()
                .compose(new RxIoTransformer<ResponseJson<AccountEntity>>())
                .subscribe(new rx.Subscriber<ResponseJson<AccountEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<AccountEntity> json) {
                        if (json != null && json.getData() != null) {
                            updateAccountUI(json.getData());
                            GlideImageLoader.getInstance().displayImage(getActivity(), json.getData().getPortrit(), user_icon);
                        }
                    }
                });
    }

}

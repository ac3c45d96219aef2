/*
 * Shows one conversation whose target id, type and title come from the data URI of the launching
 * intent. initTitlebar parses that URI, sets up the title bar buttons by conversation type and
 * stored identity, then asks the server whether the class is muted. onClick handles the back
 * button, the mute toggle and opening group details. The three request methods call the API on the
 * io scheduler and update the toggle text on the main thread. The toggle's text is the shared
 * state: when it reads "已禁言", a click unmutes, and any other text mutes.
 */
package com.drasarel.xiaoanbao.rongcloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会话页面
 */
public class RongConversationActivity extends BaseTitleBarActivity {

    /**
     * Read from the "targetId" query parameter; every mute request uses it, and it is passed on to
     * the group detail screen.
     */
    private String mTargetId;
    /**
     * Parsed from the last path segment of the URI and stays null when the intent has no data.
     */
    private Conversation.ConversationType mConversationType;
    private String title;
    private boolean isFromPush = false;

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_rong_conversation;
    }

    @Override
    protected void initBindContentView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initTitlebar() {
        Intent intent = getIntent();
        // Without a data URI the title bar is left unconfigured, no mute state is requested and
        // the fields stay null.
        if (intent != null && intent.getData() != null) {
            mTargetId = intent.getData().getQueryParameter("targetId");
            // For example, a last segment of "group" becomes "GROUP" and maps to GROUP. Locale.US
            // keeps the uppercasing independent of the device language. A segment that names no
            // type makes valueOf throw IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().
                    getLastPathSegment().toUpperCase(Locale.US));
            title = intent.getData().getQueryParameter("title");
            tv_title.setText(title);

            iv_left.setScaleType(ImageView.ScaleType.CENTER);
            iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
            iv_left.setOnClickListener(this);
            iv_right.setOnClickListener(this);
            iv_right.setScaleType(ImageView.ScaleType.CENTER);
            // Group chats get the icon2 menu and private, public service and discussion chats get
            // icon1. For any other type the button is hidden and made unclickable.
            if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                iv_right.setImageResource(R.mipmap.icon2_menu);
            } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE) | mConversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) | mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
                iv_right.setImageResource(R.mipmap.icon1_menu);
            } else {
                iv_right.setVisibility(View.GONE);
                iv_right.setClickable(false);
            }

            // Only the stored identity "我是老师" shows the mute toggle; any other value, or none,
            // hides it.
            String classUser = PreferencesUtils.getString(this, "KEY_CURUSER_INDENTY");
            if ("我是老师".equals(classUser)) {
                tv_right2.setTextColor(Color.WHITE);
                tv_right2.setVisibility(View.VISIBLE);
                tv_right2.setText("禁言");
                tv_right2.setOnClickListener(this);
            } else {
                tv_right2.setVisibility(View.GONE);
            }

            PreferencesUtils.putString(App.app, "KEY_CURUSER_INDENTY", "我是家长");
            // Runs whatever the identity is, so the toggle's text is set even while it is hidden.
            reqClassIsMute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()){
            finish();
        }else if (v.getId() == tv_right2.getId()){
            // The label stands for the current server state: "已禁言" means muted, so the click
            // unmutes.
            if ("已禁言".equals(tv_right2.getText().toString())){
                reqClassUnMute();
            }else {
                tv_right2.setText("未禁言");
                reqClassMute();
            }
        }else if (v.getId() == iv_right.getId()){
            // Only group conversations open the detail screen; it starts with request code 500.
            Intent intent = new Intent(this, GroupDetailActivity.class);
            if (mConversationType == Conversation.ConversationType.GROUP) {
                intent.putExtra("conversationType", Conversation.ConversationType.GROUP);
                intent.putExtra("title", title);
                intent.putExtra("TargetId", mTargetId);
                if (intent != null) {
                    startActivityForResult(intent, 500);
                }
            }
        }

    }

    /**
     * Sends the target id and the current account's mobile number. A true result labels the toggle
     * "已禁言" and false labels it "未禁言".
     */
    private void reqClassIsMute() {
        App.getApiXiaoanbao1().classIsMute(mTargetId, App.getAccount().getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only prints the error, so the label keeps its previous
                        // text.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<Boolean> booleanResponseJson) {
                        if (booleanResponseJson!= null){
                            if (booleanResponseJson.getData()){
                                tv_right2.setText("已禁言");
                            }else {
                                tv_right2.setText("未禁言");
                            }
                        }
                    }
                });
    }

    /**
     * The label becomes "已禁言" on any response, whatever its content; on error only the stack trace
     * is printed.
     */
    private void reqClassMute() {
        App.getApiXiaoanbao1().classMute(mTargetId, "0")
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
                        Toast.makeText(mContext, "已禁言", Toast.LENGTH_SHORT).show();
                        tv_right2.setText("已禁言");
                    }
                });
    }

    /**
     * Any response sets the label back to "未禁言", which makes the next click mute again.
     */
    private void reqClassUnMute() {
        App.getApiXiaoanbao1().classUnMute(mTargetId)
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
                        Toast.makeText(mContext, "已解除禁言", Toast.LENGTH_SHORT).show();
                        tv_right2.setText("未禁言");
                    }
                });
    }

}

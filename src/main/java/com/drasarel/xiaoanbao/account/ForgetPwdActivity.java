/*
 * Serves two screens chosen by the "type" intent extra: 1 means change password, anything else
 * means reset a forgotten password. In reset mode, a valid 11-digit mobile enables the get-code
 * button. Clicking it asks the server about the phone, requests an SMS code and starts a
 * countdown. Confirm then submits the code to SMSSDK, and only its success callback calls
 * startForgetPwdRequest, which sends the phone and the MD5 of the new password. In change mode,
 * confirm calls startchangepassword directly. smsHandler is registered while the views are bound
 * and unregistered in onDestroy.
 */
package com.drasarel.xiaoanbao.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.mob.SmsUtil;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.LogUtil;
import com.drasarel.xiaoanbao.util.MessageDigestUtil;

import io.github.ralvinia.libwidget.text.ClearWriteEditText;
import io.github.ralvinia.rx.RxIoTransformer;
import io.github.ralvinia.rx.RxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 此类是“忘记密码”和“修改密码”的公用类
 */
public class ForgetPwdActivity  extends BaseTitleBarActivity{

    /**
     * Agreement row from the shared registration layout; it is hidden on this screen.
     */
    LinearLayout ll_agree;
    private ClearWriteEditText mCodeEdit;
    private ClearWriteEditText mPhoneEdit;
    private ClearWriteEditText mPasswordEdit;
    private ClearWriteEditText reg_name;
    private Button mGetCode;
    private Button mConfirm;
    private ClearWriteEditText again_password;
    /**
     * 0 means reset mode and 1 means change mode. It is set in initTitlebar, and
     * initBindContentView reads it to choose hints and hide rows, so it must already be set by
     * then.
     */
    int type=0;
    /** Only this open screen's handler acts on the SMS events; it leaves with the screen. */
    private EventHandler smsHandler;
    @Override
    protected int initContentLayoutId() {
        // Reuses the registration layout; initBindContentView hides or relabels the parts that do
        // not apply.
        return R.layout.activity_register;
    }

    @Override
    protected void initTitlebar() {

        // A missing extra gives 0, so the screen falls back to reset mode.
        if(getIntent()!=null)
        type=getIntent().getIntExtra("type", 0);
        if(1==type)
            tv_title.setText("修改密码");
        else
            tv_title.setText("找回密码");

    }
    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        LinearLayout ll_code= findViewById(R.id.ll_code);
        mPhoneEdit = findViewById(R.id.reg_phone);
        ll_agree= findViewById(R.id.ll_agree);
        ll_agree.setVisibility(View.GONE);
        mCodeEdit = findViewById(R.id.reg_code);
        reg_name = findViewById(R.id.reg_name);
        again_password = findViewById(R.id.again_password);
        // In reset mode this is the confirm field for the new password; in change mode it holds
        // the new password.
        again_password.setVisibility(View.VISIBLE);
        reg_name.setVisibility(View.GONE);
        mPasswordEdit = findViewById(R.id.reg_password);

        mPasswordEdit.setHint("新密码");
        mGetCode = findViewById(R.id.reg_getcode);
        mConfirm = findViewById(R.id.reg_button);
        mConfirm.setText("确认");
        mGetCode.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable again; in the other
        // order the button would start out active. The phone watcher turns it on later.
        mGetCode.setClickable(false);
        mConfirm.setOnClickListener(this);
        if(1==type){
            // In change mode the first password field takes the old password and the second takes
            // the new one, matching the argument roles in startchangepassword.
            mPasswordEdit.setHint("原密码");
            again_password.setHint("新密码");
            mPhoneEdit.setVisibility(View.GONE);
        }
        addEditTextListener();
        // SDK callbacks go through this handler. Work that reads views or shows toasts is posted
        // with runOnUiThread, so it runs on the main thread wherever the callback arrives.
        SmsUtil.smsInit(this, smsHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // The reset request is sent only after the SMS code has been verified. The
                    // password fields are checked at that point, not when confirm is clicked.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startForgetPwdRequest();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.app, "发送验证码成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // On failure, data is treated as a Throwable whose message may be JSON. Only a
                    // non-empty "detail" field is shown to the user; a message that is not JSON is
                    // just logged.
                    String str = ((Throwable) data).getMessage();
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            JSONObject object = new JSONObject(str);
                            final String detail = object.optString("detail");
                            if (!TextUtils.isEmpty(detail)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(App.app, detail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The code row is only needed for reset, because change mode verifies with the old
        // password instead.
        if(1==type)
            ll_code.setVisibility(View.GONE);
        else
        ll_code.setVisibility(View.VISIBLE);
    }

    private void addEditTextListener() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: 10 or 12 characters silently disable the button. 11 characters that
                // fail AMUtils.isMobile disable it and show a toast. Only 11 characters that pass
                // enable it.
                if (s.length() == 11) {
                    if (AMUtils.isMobile(s.toString().trim()))
                        mGetCode.setClickable(true);
                    else {
                        mGetCode.setClickable(false);
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else
                    mGetCode.setClickable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, but each branch uses only the one it needs.
        String strPhone = mPhoneEdit.getText().toString().trim();

        String strSMSCode = mCodeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.reg_button:

                if(1==type){

                    //修改密码
                    startchangepassword();
                }else {
                    //找回密码
                    if (TextUtils.isEmpty(strSMSCode)) {
                        Toast.makeText(getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The verification result does not come back here; it arrives in
                    // smsHandler.afterEvent.
                    SMSSDK.submitVerificationCode("+86", strPhone, strSMSCode);
                }
                break;
            case R.id.reg_getcode:
                // This checks only emptiness and a minimum length; the stricter mobile check is
                // done by the text watcher through the button's clickable state.
                if (TextUtils.isEmpty(strPhone) || strPhone.length() < 11) {
                    Toast.makeText(App.app, "手机号输入有误", Toast.LENGTH_SHORT).show();
                } else {
                    reqAccountVerify();

                }
                break;
        }
    }
    private void reqAccountVerify() {
        // Final so the SMS request inside the callback uses the phone exactly as read when the
        // button was clicked.
        final String mPhone = mPhoneEdit.getText().toString().trim();
        //查询手机号是否注册
        App.getApiXiaoanbao1().accountVerify(mPhone)
                .compose(new RxIoTransformer<ResponseJson>())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        // A null reply asks the user to retry. A 200 reply is shown as the phone
                        // not being registered and stops there. Any other code goes on to request
                        // the SMS code.
                        if (responseJson == null)
                            Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_SHORT).show();
                        else if (responseJson.getCode() == 200)
                            Toast.makeText(mContext, "手机号未注册", Toast.LENGTH_SHORT).show();
                        else {

                            // Sends the code to the phone with the +86 prefix; the SDK reports the
                            // result to smsHandler as EVENT_GET_VERIFICATION_CODE.
                            SMSSDK.getVerificationCode("+86", mPhone, new OnSendMessageHandler() {
                                @Override
                                public boolean onSendMessage(String country, String phone) {
                                    LogUtil.d("onSendMessage",country+"----"+phone);
                                    return false;
                                }
                            });
                            // The countdown starts right after the request is made, without
                            // waiting for the SMS result, so the button stays locked even if
                            // sending fails.
                            codeBtn60Seconds();
                        }

                    }
                });


    }

    private void codeBtn60Seconds() {
        // Each emitted value is shown as a seconds label and keeps the button disabled. On
        // completion the original label returns and the button becomes clickable again.
        RxUtils.countDown(60)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        mGetCode.setText("获取验证码");
                        mGetCode.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        mGetCode.setText(integer + "秒");
                        mGetCode.setClickable(false);

                    }
                });
    }


    private void startchangepassword() {
        String mPassword = mPasswordEdit.getText().toString().trim();
        String again = again_password.getText().toString().trim();



        // Text is trimmed and must be at least 4 characters; for example, "abc" is rejected before
        // any request is made.
        if (TextUtils.isEmpty(mPassword) || mPassword.length() < 4) {
            mPasswordEdit.setError("原密码有误");
            return;
        }
        //原密码 mPassword
        //修改密码 again
        if (TextUtils.isEmpty(again) || again.length() < 4) {
            again_password.setError("新密码有误");
            return;
        }


        // The new password's MD5 is passed first and the old one second; swapping the arguments
        // would change the order sent to changepassword.
        addSubscribe(App.getApiXiaoanbao1().changepassword(MessageDigestUtil.MD5(again), MessageDigestUtil.MD5(mPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "请稍后重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        // Only code 200 counts as success. Any other reply leaves the screen open
                        // with no message.
                        if (responseJson != null  && responseJson.getCode()==200) {
                            // The toast uses the application context so it still appears after
                            // finish() has closed this activity.
                            finish();
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();

                        }
                    }
                }));
    }

    private void startForgetPwdRequest() {
        String mPassword = mPasswordEdit.getText().toString().trim();
        String again = again_password.getText().toString().trim();

        // Only the first field gets a length check. The equality check below then requires the
        // confirm field to match it exactly, which gives it the same minimum length.
        if (TextUtils.isEmpty(mPassword) || mPassword.length() < 4) {
            mPasswordEdit.setError("密码有误");
            return;
        }

        if(!mPassword.equals(again)) {
            Toast.makeText(this, "两次密码不一样", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone is read again at send time, so any edit made after requesting the code is what
        // goes to retrieve.
        String mPhone = mPhoneEdit.getText().toString().trim();



        addSubscribe(App.getApiXiaoanbao1().retrieve(mPhone,MessageDigestUtil.MD5(mPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "请稍后重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null  && responseJson.getCode()==200) {
                            finish();
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();

                        }
                    }
                }));

    }


    @Override
    protected void onDestroy() {
        // Unregistering stops SDK events from reaching this handler after the activity is gone.
        SMSSDK.unregisterEventHandler(smsHandler);
        super.onDestroy();
    }
}

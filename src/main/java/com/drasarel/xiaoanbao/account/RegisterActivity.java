/*
 * Runs phone-number registration in three stages: the server checks the number, an SMS code is
 * sent and checked through SMSSDK, and the account is then created on the server. Typing a valid
 * 11-digit mobile number unlocks the get-code button; pressing it calls reqAccountVerify, which on
 * a 200 reply requests the SMS code and starts a 60-second countdown. The register button submits
 * the code, and only the SDK's submit-success event in smsHandler leads to startRegisterRequest,
 * which checks the name and passwords and sends a hashed password. smsHandler is registered in
 * initBindContentView and unregistered in onDestroy.
 */
package com.drasarel.xiaoanbao.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseActivity;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.mob.SmsUtil;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.LogUtil;
import com.drasarel.xiaoanbao.util.MessageDigestUtil;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.text.ClearWriteEditText;
import io.github.ralvinia.rx.RxIoTransformer;
import io.github.ralvinia.rx.RxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseTitleBarActivity {

    /**
     * onClick and startRegisterRequest read these fields each time they run, so the values used
     * are the ones present when the button is pressed or the SMS event arrives, not when they were
     * typed.
     */
    private ClearWriteEditText mPhoneEdit, mCodeEdit, mPasswordEdit, reg_name, again_password;
    private Button mGetCode, mConfirm;
    CheckBox cb_agree;
    TextView tv_service;
    /** Only this open screen's handler acts on the SMS events; it leaves with the screen. */
    private EventHandler smsHandler;

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("注册");
    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        mPhoneEdit = findViewById(R.id.reg_phone);
        cb_agree = findViewById(R.id.cb_agree);
        again_password = findViewById(R.id.again_password);
        mCodeEdit = findViewById(R.id.reg_code);
        reg_name = findViewById(R.id.reg_name);
        reg_name.setText("");
        mPasswordEdit = findViewById(R.id.reg_password);
        mGetCode = findViewById(R.id.reg_getcode);
        mConfirm = findViewById(R.id.reg_button);
        tv_service = findViewById(R.id.tv_service);
        tv_service.setOnClickListener(this);

        mGetCode.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again; the
        // button stays locked until the phone watcher sees a valid number.
        mGetCode.setClickable(false);
        mConfirm.setOnClickListener(this);

        addEditTextListener();

        // Assigning the handler inside the call keeps the reference that onDestroy needs to
        // unregister it.
        SmsUtil.smsInit(this, smsHandler = new EventHandler() {
            public void afterEvent(final int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // This is reached only after onClick submitted a code and the SDK accepted it,
                    // and only then is the registration form read.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码正确
                        // UI work is posted with runOnUiThread, so toasts and form reads work
                        // whichever thread delivers the event.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startRegisterRequest();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//验证码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.app, "发送验证码成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // On failure the data is cast to Throwable and its message is parsed as JSON;
                    // only a non-empty detail field is shown. A message that is not JSON ends in
                    // the catch below with no toast.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    String message = throwable.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            final String detail = jsonObject.optString("detail");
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

        // Clearing the field after the watcher is attached runs onTextChanged with length 0, which
        // keeps the get-code button locked.
        mPhoneEdit.setText("");
    }

    /**
     * 校验手机号输入
     */
    private void addEditTextListener() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs only at exactly 11 characters. With 10 or 12 characters the
                // button locks without a message, while 11 characters that AMUtils.isMobile
                // rejects also show a toast.
                if (s.length() == 11) {
                    if (AMUtils.isMobile(s.toString().trim())) {
                        mGetCode.setClickable(true);
                    } else {
                        mGetCode.setClickable(false);
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mGetCode.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.reg_button://提交注册信息
                if (!cb_agree.isChecked()) {
                    Toast.makeText(this, "请同意服务协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Codes shorter than 4 characters are refused here; anything else goes to SMSSDK,
                // whose result arrives in smsHandler rather than here.
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the same +86 country code as getVerificationCode in reqAccountVerify, so
                // the code is checked against the number it was sent to.
                SMSSDK.submitVerificationCode("+86", phone, code);
                break;
            case R.id.reg_getcode://获取验证码
                // The length is checked again because the countdown's onCompleted unlocks the
                // button whatever the phone field holds at that moment.
                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                reqAccountVerify();
                break;
            case R.id.tv_service:
                reqhelp(this);
                break;
        }

    }

    /**
     * 倒计时1分钟
     */
    private void codeBtn60Seconds() {
        //显示倒数
        RxUtils.countDown(60).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // When the countdown ends, the button gets its label back and is unlocked.
                mGetCode.setText("获取验证码");
                mGetCode.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer integer) {
                // Each tick shows the number emitted by RxUtils.countDown followed by 秒 and locks
                // the button again, so taps during the countdown do nothing.
                mGetCode.setText(integer + "秒");
                mGetCode.setClickable(false);
            }
        });
    }

    /**
     * This runs from smsHandler once the SMS code is verified, so the name and password checks
     * below happen only at that point. A failed check returns with an error and sends no request.
     */
    private void startRegisterRequest() {
        final String password = mPasswordEdit.getText().toString().trim();
        String name = reg_name.getText().toString().trim();
        String confirm = again_password.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            reg_name.setError("姓名不能为空");
            return;
        }
        // Passwords must be at least 4 characters after trimming ("abc" is refused) and must
        // exactly equal the confirm field.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            mPasswordEdit.setError("密码有误");
            return;
        }
        if (!password.equals(confirm)) {
            Toast.makeText(this, "两次密码不一样", Toast.LENGTH_SHORT).show();
            return;
        }
        String mPhone = mPhoneEdit.getText().toString().trim();
        // The password is sent only as the MessageDigestUtil.MD5 result. The call runs on the io
        // scheduler and its results come back on the main thread.
        addSubscribe(App.getApiXiaoanbao1().register(name, mPhone, MessageDigestUtil.MD5(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson response) {
                        // Only code 200 counts as success. The toast uses the application context
                        // because the activity is finishing.
                        if (response != null && response.getCode() == 200) {
                            finish();
                            Toast.makeText(RegisterActivity.this.getApplicationContext(), "注册成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Asks the server about the number before any SMS is sent. A 200 reply is taken to mean the
     * number is free; any other code is reported as already registered.
     */
    private void reqAccountVerify() {
        final String mPhone = mPhoneEdit.getText().toString().trim();
        App.getApiXiaoanbao1()
                .accountVerify(mPhone)
                .compose(new RxIoTransformer<ResponseJson>())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson response) {
                        if (response == null) {
                            Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.getCode() == 200) {
                            // The SMS request and the 60-second lock start together; the SDK's
                            // outcome arrives later in smsHandler.
                            SMSSDK.getVerificationCode("+86", mPhone, new OnSendMessageHandler() {
                                @Override
                                public boolean onSendMessage(String country, String phone) {
                                    LogUtil.d("onSendMessage", country + "----" + phone);
                                    // The callback only logs the country and number, then returns
                                    // false.
                                    return false;
                                }
                            });
                            codeBtn60Seconds();
                        } else {
                            Toast.makeText(mContext, "手机号已注册", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Static, so any BaseActivity can call it. It fetches help item "10004" and, when the reply
     * carries non-empty data, opens WebviewFragment with that data set as its api.
     */
    public static void reqhelp(final BaseActivity activity) {

        App.getApiXiaoanbao1().helpitem("10004").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson<String>>() {
            @Override
            public void onCompleted() {
            }

            // Failures are only printed; nothing is shown to the user.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseJson<String> response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {

                    activity.openFragmentByJump(WebviewFragment.class.getName(), true,
                            new FragmentDataEntity().setApi(response.getData()));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so SMS events no longer reach this screen's views.
        SMSSDK.unregisterEventHandler(smsHandler);
        super.onDestroy();
    }
}

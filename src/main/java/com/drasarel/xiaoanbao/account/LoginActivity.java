/*
 * Login screen. It shows a personal-information notice on open, checks a mobile number and
 * password, and sends the mobile with the MD5 of the password. On a 200 reply it saves the
 * returned AccountEntity through RealmHelper and leaves, opening the main screen only when
 * EXTRA_TO_MAIN is true or absent. The forgot-password and register links open ForgetPwdActivity
 * and RegisterActivity.
 */
package com.drasarel.xiaoanbao.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.LogUtil;
import com.drasarel.xiaoanbao.util.MessageDigestUtil;
import com.drasarel.xiaoanbao.util.UIUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseTitleBarActivity {
    TextInputLayout accoutinput;
    TextInputLayout passwordinput;
    EditText accout;
    EditText password;
    Button accout_sign_in_button;
    TextView reg_forget;
    TextView reg_register;

    /**
     * Filled by checkEditText and read by the login request, so the check must run before each
     * request.
     */
    String strAccount="";
    String strPassword="";
    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("登录");
    }
    /**
     * Defaults to true, so a login with no extra continues to the main screen.
     */
    boolean toMain=true;
    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            toMain = getIntent().getExtras().getBoolean(
                    "EXTRA_TO_MAIN", true);
        }
        accoutinput= findView(R.id.accoutinput);
        passwordinput= findView(R.id.passwordinput);
        accout= findView(R.id.accout);
        password= findView(R.id.password);
        reg_forget= findView(R.id.reg_forget);
        reg_register= findView(R.id.reg_register);
        accout_sign_in_button= findView(R.id.accout_sign_in_button);
        accout_sign_in_button.setOnClickListener(this);
        reg_forget.setOnClickListener(this);
        reg_register.setOnClickListener(this);
        // Cleared each time the views are bound, so no earlier entry is shown.
        accout.setText("");
        password.setText("");
        // The notice dialog appears every time this screen is built; no record of it having been
        // seen is kept.
        handleUserAgrement();
    }
    private void handleUserAgrement(){
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login_agree, null);
        // 点击查看隐私政策
        TextView tvPricy = view.findViewById(R.id.tvPricy);
        tvPricy.setOnClickListener(new    View.OnClickListener() {

            @Override

            public void onClick(View v) {



                // The privacy policy link reuses RegisterActivity's help opener rather than having
                // its own.
                RegisterActivity.reqhelp(LoginActivity.this);



            }

        });
        new AlertDialog.Builder(this).setTitle("个人信息保护指引").setView(view)
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }
    @Override
    public void onClick(View view) {
        if(view.getId()==accout_sign_in_button.getId()){//登录
            // The request is sent only when both fields pass checkEditText; otherwise the field
            // errors set there are all the user sees.
            if(checkEditText())
                App.getApiXiaoanbao1().login(strAccount, MessageDigestUtil.MD5(strPassword))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseJson<AccountEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                //登录失败
                                Toast.makeText(LoginActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(ResponseJson<AccountEntity> responseJson) {
                                // A null reply is ignored without any message.
                                if(responseJson!=null){
                                    if(200==responseJson.getCode()){
                                        AccountEntity accountEntity= responseJson.getData();
                                        // The account is stored locally before byebye closes the
                                        // screen.
                                        RealmHelper.getInstance().insertAccount(accountEntity);
                                        byebye();
                                    }else{
                                        // For codes other than 200, the server's own message is
                                        // shown and the whole reply is logged.
                                        Toast.makeText(LoginActivity.this, responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                                        LogUtil.e(responseJson.toString());
                                    }

                                }

                            }
                        });

        }else if(view.getId()==reg_forget.getId()){//忘记密码
            // No "type" extra is sent, so ForgetPwdActivity opens in reset mode.
            intent2Activity(ForgetPwdActivity.class);
        }else if(view.getId()==reg_register.getId()){//注册
            intent2Activity(RegisterActivity.class);
        }
    }

    private void byebye() {
        // finish() runs either way; the main screen is opened first only when toMain is set.
        if(toMain)
            UIUtils.toMain(this);

        finish();
    }

    private boolean checkEditText() {
        strAccount=accout.getText().toString().trim();
        strPassword=password.getText().toString().trim();
        // Example: a 10-digit entry fails on length before AMUtils.isMobile is called. An 11-digit
        // entry must also pass that check.
        if(TextUtils.isEmpty(strAccount)||strAccount.length()!=11||!AMUtils.isMobile(strAccount)){
            accout.setError("手机号有误");
            return false;
        }
        // The password is trimmed and must be at least 4 characters, the same minimum
        // ForgetPwdActivity uses.
        if(TextUtils.isEmpty(strPassword)||strPassword.length()<4){
            password.setError("密码有误");
            return false;
        }
        return true;
    }



}

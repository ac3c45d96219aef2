/*
 * Runs the launch screen and decides what fills it before moving on. processLogic requests a guide
 * image. A non-empty URL is shown with a countdown, while an empty reply or an error leads to
 * reqIsTencentAdOpen. That check starts the splash-ad SDK when the category is 1, after a runtime
 * permission check on Android 6.0 and later. Every other case, errors included, starts the
 * countdown. The countdown's end, the skip view and the ad's dismiss or no-ad callbacks all lead
 * to jumpAndFinish, which opens LoginActivity or the main screen depending on the stored account.
 */
package com.drasarel.xiaoanbao;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.account.LoginActivity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseActivity;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningCheckBean;
import com.drasarel.xiaoanbao.util.UIUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.RxIoTransformer;
import io.github.ralvinia.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * @describe 欢迎界面，接入腾讯优联广告欢迎页，判断是否需要展示广告
 */
public class LoadingActivity extends BaseActivity implements SplashADListener {

    /**
     * Receives the splash ad; skipView is handed to the SDK as its skip control and also shows the
     * text from onADTick.
     */
    private ViewGroup container;
    private TextView skipView;
    /**
     * splashHolder and splash_holder both refer to R.id.splash_holder: the guide image loads into
     * splash_holder, which jumpAndFinish nulls, while onADPresent hides the view through
     * splashHolder.
     */
    private ImageView splashHolder;
    private SplashAD splashAD;
    private static final String SKIP_TEXT = "";
    ImageView splash_holder;
    /**
     * Passed to RxUtils.countDown, whose completion triggers the jump.
     */
    final int COUNT_DOWN_TIME = 3;
    public boolean canJump = false;
    /**
     * Kept so jumpAndFinish can unsubscribe it; it stays null when the ad path runs instead of the
     * countdown.
     */
    private Subscription countDown;
    private static final String SplashPosID = "";
    private static final String APPID = "";//腾讯优联广告的app id

    @Override
    protected void initAndBindViews() {
        setContentView(R.layout.activity_loading);
        // 启动图片显示广告
        splash_holder = findView(R.id.splash_holder);
        container = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = this.findViewById(R.id.splash_holder);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                jumpAndFinish();
            }
        });
    }

    /**
     * Only reached on Android 6.0 or later, where checkSelfPermission and requestPermissions
     * exist. It collects whichever of the three permissions are not granted. With none missing,
     * the ad is fetched at once. Otherwise only the missing ones are requested under code 1024,
     * and onRequestPermissionsResult fetches the ad.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(LoadingActivity.this, container, skipView, APPID, SplashPosID, LoadingActivity.this, 0);
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad is fetched whatever the user chose and for any request code, so a refusal still
        // leads to an ad attempt.
        fetchSplashAD(LoadingActivity.this, container, skipView, APPID, SplashPosID, LoadingActivity.this, 0);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, final String posId, SplashADListener adListener, int fetchDelay) {
        // No other call is made on the SDK object here; creating it with this activity as listener
        // and fetchDelay 0 is what starts the ad flow, whose results arrive through the
        // SplashADListener methods below.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Starts the chain once the views are bound.
        reqGuideImg();
    }

    @Override
    protected void setListener() {
    }

    private void startCountDown() {
        //倒数结束跳转
        addSubscribe(countDown = RxUtils.countDown(COUNT_DOWN_TIME).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                jumpAndFinish();
            }

            @Override
            public void onError(Throwable e) {
                jumpAndFinish();
            }

            @Override
            public void onNext(Integer second) {

            }
        }));
    }

    private void jumpAndFinish() {
        // A skip, an ad or the countdown's end jumps once: the countdown stops here.
        if (countDown != null) {
            countDown.unsubscribe();
        }
        // No stored account sends the user to LoginActivity and finishes this activity; with an
        // account UIUtils.toMain is called, and this method itself calls finish only on the login
        // branch.
        AccountEntity account = App.getAccount();
        int type = 2;
        if (account == null) {
            type = 1;
        }
        switch (type) {
            case 1:
                intent2Activity(LoginActivity.class);
                finish();
                break;
            case 2:
                UIUtils.toMain(this);
                break;
        }
        // Only splash_holder is cleared; splashHolder still refers to the same view.
        splash_holder = null;
    }

    /**
     * 获取引导图片
     */
    private void reqGuideImg() {
        // Goes through the account-aware API, so the request carries the token cookie when an
        // account is stored.
        App.getApiXiaoanbao1()
                .guideImg()
                .compose(new RxIoTransformer<ResponseJson<String>>())
                .subscribe(new Subscriber<ResponseJson<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed guide-image request falls back to the ad check instead of
                        // jumping straight on.
                        e.printStackTrace();
                        reqIsTencentAdOpen();
                    }

                    @Override
                    public void onNext(ResponseJson<String> responseJson) {
                        // An image URL selects the guide image and countdown path, and the ad
                        // check is skipped entirely.
                        if (responseJson != null && !TextUtils.isEmpty(responseJson.getData())) {
                            //显示引导页
                            GlideImageLoader.getInstance().displayImage(LoadingActivity.this, responseJson.getData(), splash_holder);
                            //倒数
                            startCountDown();
                        } else {
                            //跳过引导页
                            reqIsTencentAdOpen();
                        }
                    }
                });
    }

    /**
     * 获取是否真正的开启了腾讯广告
     */
    private void reqIsTencentAdOpen() {
        App.getApiXiaoanbao1()
                .isAdOpen()
                .compose(new RxIoTransformer<ResponseJson<MorningCheckBean>>())
                .subscribe(new Subscriber<ResponseJson<MorningCheckBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        startCountDown();
                    }

                    @Override
                    public void onNext(ResponseJson<MorningCheckBean> responseJson) {
                        if (responseJson != null && responseJson.getData() != null) {
                            // Category 1 alone enables the ad; any other value, a null reply or
                            // null data runs the countdown over the default layout.
                            if (1 == responseJson.getData().getCategory()) {
                                //开启了腾讯优联广告
                                //创建启动广告
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    checkAndRequestPermission();
                                } else {
                                    fetchSplashAD(LoadingActivity.this, container, skipView, APPID, SplashPosID, LoadingActivity.this, 0);
                                }
                            } else {
                                startCountDown();
                            }
                        } else {
                            startCountDown();
                        }
                    }
                });
    }

    @Override
    public void onADDismissed() {
        // Dismissal of the ad and a failed fetch both move on through jumpAndFinish.
        jumpAndFinish();
    }

    @Override
    public void onNoAD(AdError error) {
        // 广告数据拉取失败
        jumpAndFinish();
    }

    @Override
    public void onADPresent() {
        // Hides the holder view once the ad is on screen; INVISIBLE keeps the view's layout space.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds before formatting with SKIP_TEXT: 2600 ms
        // gives 2.6 and rounds to 3, while 400 ms rounds to 0.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

}

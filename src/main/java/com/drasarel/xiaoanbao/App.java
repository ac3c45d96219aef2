/*
 * Sets up the process-wide state the app's screens rely on and offers static helpers built on it.
 * onCreate keeps a static reference to the instance. Only in the main process does it initialize
 * the Realm database, the push SDK and XabAppContext, and the other helpers reach the instance
 * through getApp. The stored account read from Realm drives getApiXiaoanbao1, which sends the
 * account token as a cookie. It also drives logout and getAccountOrJump, which clear the account
 * or send the user to LoginActivity. checkApkUpdate fetches the server version and compares it
 * through isNewVersion and getVersionName.
 */
package com.drasarel.xiaoanbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.account.LoginActivity;
import com.drasarel.xiaoanbao.entity.NewVersionBean;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.ApiXiaoanbao1;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.rongcloud.XabAppContext;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.PreferencesUtils;
import com.drasarel.xiaoanbao.yingshi.EZUtils;

import io.github.ralvinia.libnetwork.ApiFactory;
import io.github.ralvinia.libnetwork.NetworkConfig;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.rx.RealmObservableFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import rx.Subscriber;

public final class App extends Application {

    /**
     * Set in onCreate and never cleared; it is null until the Application is created, so getApp
     * and every static helper that goes through it depend on onCreate having run first.
     */
    public static App app;
    public static final String PRE_IS_JIGUANG_PUSH = "PRE_IS_JIGUANG_PUSH";
    public static final String PRE_IS_RONGYUN_PUSH = "PRE_IS_RONGYUN_PUSH";
    public static final String PRE_IS_ACCESS_SCHOOL_INTER = "PRE_IS_ACCESS_SCHOOL_INTER";
    public static final String PRE_IS_MUTE = "";
    public static final String EXTRA_TO_MAIN = "EXTRA_TO_MAIN";
    public static final String EXTRA_TO_MAIN_DATA = "EXTRA_TO_MAIN_DATA";
    public static final String BUS_BASEACTIVITY_FINISH = "BUS_BASEACTIVITY_FINISH";
    public static final int REQ_PERMISSION_READ_PHONE_STATE = 999;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs or any class from a secondary dex
        // file is loaded; on platforms with native multidex support the call does nothing.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Every process the app runs in creates its own Application and runs onCreate, so the
        // process name decides whether the SDKs are set up in this one.
        String processName = getCurrentProcessName();
        // A null name, returned when /proc cannot be read, is treated as the main process so
        // initialization still happens.
        if (processName == null || getApplicationInfo().packageName.equals(processName)) { // only initialize in the main process
            // Any exception from the setup steps is only printed: for example, if the push SDK
            // init throws, XabAppContext.init is skipped, but startup does not crash.
            try {
                //数据库
                initRealm();
                //JPush极光推送
                JPushInterface.setDebugMode(false);
                JPushInterface.init(this);
                //融云监听与输入模块
                XabAppContext.init(this);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static App getApp() {
        return app;
    }

    /**
     * Check apk update.
     * @param isToast          The is toast
     * @param updateCallback Callback told whether a new version exists
     */
    public static void checkApkUpdate(final Activity activity, final boolean isToast, final Handler.Callback updateCallback) {
        if (activity != null && !activity.isFinishing()) {
            getApiXiaoanbao1()
                    .checkNewVersion("android")
                    .compose(new RxIoTransformer<ResponseJson<NewVersionBean>>())
                    .subscribe(new Subscriber<ResponseJson<NewVersionBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ResponseJson<NewVersionBean> responseJson) {
                            if (responseJson != null && responseJson.getData() != null) {
                                final String versionNo = responseJson.getData().getVersionNo();
                                final String url = responseJson.getData().getUrl();
                                final boolean isNewVersion = isNewVersion(versionNo);
                                if (updateCallback != null) {
                                    // The callback receives a pooled Message whose obj is the
                                    // Boolean result, before any toast or dialog is shown.
                                    final Message msg = Message.obtain();
                                    msg.obj = isNewVersion;
                                    updateCallback.handleMessage(msg);
                                }
                                // A newer server version shows the optional toast and then a
                                // dialog whose positive button opens the server's url through
                                // AMUtils.openUri and whose negative button only dismisses;
                                // otherwise only the optional up-to-date toast appears.
                                if (isNewVersion) {
                                    if (isToast) {
                                        Toast.makeText(getApp(), "", Toast.LENGTH_SHORT).show();
                                    }
                                    //更新新版本
                                    new AlertDialog.Builder(activity)
                                            .setTitle("")
                                            .setMessage("\u6709\u65b0\u7248\u672c\u53ef\u4ee5\u66f4\u65b0\uff0c\u662f\u5426\u4e0b\u8f7d")
                                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    AMUtils.openUri(activity, url);
                                                }
                                            }).show();
                                } else {
                                    if (isToast) {
                                        Toast.makeText(getApp(), "\u5df2\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 判断是否存在新版本
     * @param versionNoServer
     * @return
     */
    public static boolean isNewVersion(String versionNoServer) {
        // Compares dot-separated parts as integers from the left and decides at the first part
        // that differs: local 2.4.9 against server 2.5.0 matches on 2, then 5 > 4 returns true;
        // server 2.4.10 gives 10 > 9 and true, where a string comparison would say otherwise.
        if (!TextUtils.isEmpty(versionNoServer)) {
            String[] vNoLocal = getVersionName().split("\\.");
            String[] vNoServer = versionNoServer.split("\\.");
            for (int i = 0; i < vNoLocal.length; i++) {
                if (i < vNoServer.length) {
                    int serverValue = Integer.parseInt(vNoServer[i]);
                    int localValue = Integer.parseInt(vNoLocal[i]);
                    if (serverValue != localValue) {
                        return serverValue > localValue;
                    }
                }
            }
        }
        // Reached when the server string is empty or every compared part is equal.
        return false;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode() {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo pi = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0);
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName() {
        // The value comes from the installed package's PackageInfo, not from BuildConfig, and
        // falls back to an empty string when the lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // logoutYingshi runs whether or not an account exists; the preference, Realm and bus steps
        // run only when Realm holds an account.
        logoutYingshi();
        AccountEntity account = getAccount();
        if (account != null) {
            String mobile = account.getMobile();
            // The preference key is the account's mobile number, read from the account before
            // RealmHelper deletes it.
            PreferencesUtils.putBoolean(getApp(), mobile, false);
            RealmHelper.getInstance().deleteAccount();
            // Posted after the account is deleted, so any subscriber reacting to
            // BUS_BASEACTIVITY_FINISH already finds no stored account.
            RxBus.INSTANCE.send(BUS_BASEACTIVITY_FINISH);
        }
    }

    /**海康威视登出*/
    private static void logoutYingshi() {
        // The SDK is touched only when EZUtils reports a token, and then its token is replaced
        // through setAccessToken.
        if (!TextUtils.isEmpty(EZUtils.getAccessToken())) {
            EZUtils.getOpenSDK().setAccessToken("");
        }
    }

    /**获取账号信息*/
    public static AccountEntity getAccount() {
        return RealmHelper.getInstance().queryAccount();
    }

    /**从{@link Activity}中获取已存在的账号信息，没有则跳转到登录界面*/
    public static AccountEntity getAccountOrJump(Activity activity) {
        // Never returns null: a null activity or a missing account both yield a new AccountEntity,
        // so a non-null result does not by itself mean a user is logged in.
        if (activity == null) {
            return new AccountEntity();
        }
        final AccountEntity account = getAccount();
        // With no stored account, logout only reaches logoutYingshi because its account branch is
        // skipped; LoginActivity then opens with EXTRA_TO_MAIN set to false.
        if (account == null) {
            Toast.makeText(getApp(), "", Toast.LENGTH_SHORT).show();
            logout();
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(EXTRA_TO_MAIN, false);
            activity.startActivity(intent);
            return new AccountEntity();
        }
        return account;
    }

    /**获取一个登录设备的API*/
    public static ApiXiaoanbao1 getApiXiaoanbao1() {
        // A new NetworkConfig is built on each call. With a stored account the token goes out as
        // the Cookie header i_token=<token>. Without one, the endpoint-only getMyApi overload is
        // used and no cookie is added.
        ApiXiaoanbao1 api;
        final AccountEntity account = getAccount();
        final NetworkConfig config = new NetworkConfig(getApp(), ApiXiaoanbao1.endpoint);
        if (account != null) {
            config.isCustomHttpHeader = true;
            config.addHttpHeaders("Cookie", "i_token=" + account.getToken());
            api = ApiFactory.getMyApi(ApiXiaoanbao1.class, config, true);
        } else {
            api = ApiFactory.getMyApi(ApiXiaoanbao1.class, ApiXiaoanbao1.endpoint);
        }
        return api;
    }

    /**获取一个登录设备的API*/
    public static ApiXiaoanbao1 getApiXiaoanbao1(NetworkConfig config) {
        // Mutates the caller's config: its base URL is overwritten with ApiXiaoanbao1.endpoint
        // and, with a stored account, the cookie header is added; unlike the no-argument overload,
        // the same getMyApi call is used with or without an account.
        final AccountEntity account = getAccount();
        config.setBaseUrl(ApiXiaoanbao1.endpoint);
        if (account != null) {
            config.isCustomHttpHeader = true;
            config.addHttpHeaders("Cookie", "i_token=" + account.getToken());
        }
        return ApiFactory.getMyApi(ApiXiaoanbao1.class, config, true);
    }

    /**初始化数据库*/
    private void initRealm() {
        // Realm.init must come before the configuration is built and set as default. With
        // schemaVersion 1 and deleteRealmIfMigrationNeeded, a schema mismatch deletes the
        // RealmHelper.DB_NAME file instead of migrating it. rxFactory lets Realm results be
        // observed as RxJava streams.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(RealmHelper.DB_NAME)
                .schemaVersion(1)
                .rxFactory(new RealmObservableFactory())
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Reads this process's name from /proc/<pid>/cmdline, which holds NUL-separated arguments with
     * no newline. readLine returns the whole content, and trim strips the trailing NUL characters,
     * because String.trim removes code points up to U+0020. For example, a name padded with NUL
     * bytes becomes just the name, which can then equal the package name. Any failure returns
     * null, and the reader is closed in finally.
     */
    private static String getCurrentProcessName() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

}

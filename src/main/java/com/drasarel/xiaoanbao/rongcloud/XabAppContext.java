/*
 * Connects the app to the RongCloud IM kit through one shared instance. init creates it: the
 * constructor registers it as the message listener and as the group and user info provider, then
 * the default extension module is swapped for XabExtensionModule. getGroupInfo reads group names
 * from preferences under "rong_" plus the id; reqRongId2Name fills these from the server and a
 * fixed name is the fallback. onReceived posts a local notification depending on two stored flags.
 */
package com.drasarel.xiaoanbao.rongcloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.ui.school.SchoolMenuEntity;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 融云消息监听与信息提供者
 */

public class XabAppContext implements
        RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider {
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static XabAppContext mRongCloudInstance;
    /**
     * Used in onReceived to build the intent and pending intent and to fetch the notification
     * service.
     */
    private Context mContext;
    
    /**
     * Registering happens here, so calling this constructor directly adds a listener without
     * setting the shared instance or replacing the input module.
     */
    public XabAppContext(Context mContext) {
        this.mContext = mContext;
        initListener();
    }

    /**
     * Only the first call creates the instance, registers listeners and installs the app's input
     * module. Later calls change nothing, whatever context they pass.
     */
    public static void init(Context context){
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads from both creating it.
        if (mRongCloudInstance == null){
            synchronized (XabAppContext.class){
                if (mRongCloudInstance == null){
                    mRongCloudInstance = new XabAppContext(context);
                    mRongCloudInstance.setInputProvider();
                }
            }
        }
    }

    public static XabAppContext getInstance(){
        return mRongCloudInstance;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * 融云相关监听初始化
     */
    private void initListener() {
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setUserInfoProvider(this, true);
    }

    private void setInputProvider() {
        RongIM.setOnReceiveMessageListener(this);
        // Only the first DefaultExtensionModule found is replaced. If the list is null or holds
        // none, XabExtensionModule is never registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new XabExtensionModule());
            }
        }
    }

    /**
     * 群体的信息提供者
     */
    @Override
    public Group getGroupInfo(String groupId) {
        Log.e("getGroupInfo", groupId);
        // For example, id "123" reads the key "rong_123". That returns the name cached by
        // reqRongId2Name, or "校安宝群" if nothing is stored or the id is empty.
        if (!TextUtils.isEmpty(groupId)) {
            String name = PreferencesUtils.getString(App.app, "rong_" + groupId, "");
            if (!TextUtils.isEmpty(name)) {
                return new Group(groupId, name, null);
            }
        }
        return new Group(groupId, "校安宝群", null);
    }

    /**
     * 当接受到消息的时候被调用
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Notification.Builder.build needs API 16, so older devices return false and post nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean ismute = PreferencesUtils.getBoolean(App.app, "PRE_IS_MUTE", false);
            boolean isCloseRongpush = PreferencesUtils.getBoolean(App.app, "PRE_IS_RONGYUN_PUSH", false);
            // When PRE_IS_RONGYUN_PUSH is true, it returns true and posts nothing. Otherwise,
            // PRE_IS_MUTE true posts a notification and returns true, and false returns false.
            if (!isCloseRongpush) {
                if (ismute) {
                    // A new AtomicInteger starts at 0, so every notification uses id 0 and
                    // replaces the previous one.
                    AtomicInteger integer = new AtomicInteger();
                    String content = "【收到新消息】";
                    // Only text messages add their text after the prefix; any other content shows
                    // the prefix alone.
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage tm = (TextMessage) message.getContent();
                        content += tm.getContent();
                    }
                    Intent intent = new Intent(mContext, RongListActivity.class);
                    // Starting an activity from a context that may not be an activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The fixed request code 111 with FLAG_UPDATE_CURRENT reuses one pending
                    // intent for every notification.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(mContext)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentText(content)
                            .setContentTitle("提示").setSound(null)
                            .setContentIntent(pendingIntent)
                            .build();
                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(integer.get(), notification);
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Caches the server-side name under "rong_" plus the id for later getGroupInfo calls. A null
     * or empty id sends no request, and a failed request or a response without data stores
     * nothing.
     */
    public static void reqRongId2Name(final String id){
        if (!TextUtils.isEmpty(id)){
            App.getApiXiaoanbao1().rongId2Name(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseJson<SchoolMenuEntity>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(ResponseJson<SchoolMenuEntity> responseJson) {
                    if (responseJson != null && responseJson.getData() != null) {
                        SchoolMenuEntity en = responseJson.getData();
                        PreferencesUtils.putString(App.app, "rong_" + id, en.getName());
                    }
                }
            });
        }
    }

    /**
     * 用户信息提供者
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Each user id gets the name "校安宝" and a null portrait.
        Log.e("getUserInfo", userId);
        return new UserInfo(userId, "校安宝", null);
    }
}

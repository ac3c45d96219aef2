/*
 * Handles JPush broadcasts and branches on the intent action. Most actions are only logged. When a
 * notification is opened, its JSON extras are parsed into a PushNoticeEntity, and the notice type
 * chooses the target fragment and how FragmentDataEntity is filled. EmptyFragmentActivity is then
 * started in a new task. Two of the four types are also saved through RealmHelper first.
 */
package com.drasarel.xiaoanbao.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.init.RealmHelper;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.NotifyWebviewFragment;
import com.drasarel.xiaoanbao.ui.mine.SystemMsgFragment;
import com.drasarel.xiaoanbao.ui.school.notice.SchoolNoticeWebviewFragment;
import com.google.gson.Gson;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

public class MyJpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * These values are compared with the type field of the parsed extras to choose the screen to
     * open.
     */
    public static final String TYPE_NOTICE       = "notice";           // 通用通知
    public static final String TYPE_SCHOOLNOTICE = "schoolNotice";     // 学校通知
    public static final String TYPE_CLASSNOTICE  = "classNotice";      // 班级通知
    public static final String TYPE_ATTENTION    = "attention";        // 公众号通知

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch runs inside one try block; any exception, such as a null bundle or
        // malformed JSON, is printed and swallowed, so the broadcast ends without opening
        // anything.
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // 注册成功时的广播
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // 用户点击通知栏消息时触发
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // 服务器端发送的附加字段，json格式
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.d("jpush", extras);
                // Only an opened notification with non-empty extras leads to navigation; with
                // empty extras nothing more happens.
                if (!TextUtils.isEmpty(extras)) {
                    PushNoticeEntity entity = new Gson().fromJson(extras, PushNoticeEntity.class);
                    // Gson can return null, for example for the JSON literal null; in that case
                    // nothing is opened.
                    if (null == entity) return;

                    // These are the defaults for every branch: the tag holds the push type and api
                    // holds the url. The school and class notice cases replace the tag with the
                    // notice id.
                    FragmentDataEntity fragmentData = new FragmentDataEntity().setFragmentTag(entity.getType()).setApi(entity.getUrl());

                    Intent openIntent = new Intent(context, EmptyFragmentActivity.class);
                    // Required because the context is a receiver's and not an Activity, and
                    // starting an activity from it needs a new task.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.putExtra("EXTRA_TO_MAIN", true);

                    // A null type makes this switch throw NullPointerException, which the catch
                    // below absorbs. An unrecognised type matches no case, and the activity still
                    // starts without arg_fragment or arg_titlebar extras.
                    switch (entity.getType()) {
                        case TYPE_NOTICE:        // 通用通知
                            // 暂存到 通知中心
                            RealmHelper.getInstance().insertPushNotice(entity);
                            openIntent.putExtra("arg_fragment", WebviewFragment.class.getName());
                            openIntent.putExtra("arg_titlebar", true);
                            break;

                        case TYPE_SCHOOLNOTICE: // 学校通知
                            // 学校通知的确认状态
                            fragmentData.setPosition(entity.isConfirm() ? 1 : 0);

                            // The FragmentDataEntity slots carry other values here: the tag holds
                            // the notice id, fragmentId the title, title the school id, argStr1
                            // the creator id and argStr2 the school name. The target fragment must
                            // read them in this same layout.
                            fragmentData.setFragmentTag(entity.getId());
                            fragmentData.setFragmentId(entity.getTitle());
                            fragmentData.setArgStr1(entity.getCreateId()).setTitle(entity.getSchoolId()).setArgStr2(entity.getSchoolName());
                            openIntent.putExtra("arg_fragment", SchoolNoticeWebviewFragment.class.getName());
                            openIntent.putExtra("arg_titlebar", true);
                            break;

                        case TYPE_CLASSNOTICE:  // 班级通知
                            // 无需暂存
                            fragmentData.setFragmentTag(entity.getId());
                            fragmentData.setTitle(entity.getPatriarchId());
                            // Class notices always get position 3, unlike the 0 or 1 confirm flag
                            // used for school notices.
                            fragmentData.setPosition(3);
                            openIntent.putExtra("arg_fragment", NotifyWebviewFragment.class.getName());
                            openIntent.putExtra("arg_titlebar", true);
                            break;

                        case TYPE_ATTENTION:    // 公众号通知
                            // 暂存至 通知中心
                            RealmHelper.getInstance().insertPushNotice(entity);
                            fragmentData.setFragmentId(entity.getPatriarchId());
                            fragmentData.setTitle(entity.getTitle());
                            openIntent.putExtra("arg_fragment", SystemMsgFragment.class.getName());
                            openIntent.putExtra("arg_titlebar", true);
                            break;
                    }
                    // The data goes under ARG_0 for every type.
                    openIntent.putExtra("ARG_0", fragmentData);
                    context.startActivity(openIntent);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                //富媒体
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

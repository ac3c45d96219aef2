/*
 * Adds a "send video" entry to the chat extension panel that lets the user pick videos from the
 * device and sends each one to the open conversation as a file message. onClick stores the
 * conversation type and target id from the extension, then opens the video picker for a result.
 * onActivityResult reads the picked list and calls sendMessageToRongyun once per video, and that
 * method reads the stored fields. So onClick must run before onActivityResult on the same
 * instance, which getInstance shares.
 */
package com.drasarel.xiaoanbao.rongcloud.systemfiles;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.VideoFile;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;

public class VideoFilePlugin implements IPluginModule {
    /**
     * volatile makes the double-checked locking in getInstance sound, so no thread sees a
     * half-built instance.
     */
    private static volatile VideoFilePlugin instance = null;
    /**
     * Set by onClick and read by sendMessageToRongyun; the instance is shared, so the most
     * recently clicked conversation is the one sent to.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    //双检锁/双重校验锁单例
    public static VideoFilePlugin getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed it from each creating one.
        if (instance == null) {
            synchronized (VideoFilePlugin.class) {
                if (instance == null) {
                    instance = new VideoFilePlugin();
                }
            }
        }
        return instance;
    }
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_take_video);
    }
    @Override
    public String obtainTitle(Context context) {
        return "发送视频";
    }
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        conversationType=extension.getConversationType();
        targetId=extension.getTargetId();
        final Intent intent = new Intent(currentFragment.getActivity(), VideoPickActivity.class);
        intent.putExtra("conversationType",conversationType);
        intent.putExtra("targetId", targetId);
        intent.putExtra("IsNeedCamera", false);// If true, the camera will appear in the front of the list
        // Caps the selection at 2 videos, so at most two messages go out per pick.
        intent.putExtra("MaxNumber", 2);//pick max number of videos ,must >0,用户选择地最多视频数量
        intent.putExtra("isNeedFolderList", true); // If true, will show the folder list
        // Request code 4; the extension routes the picker's result back to this plugin's
        // onActivityResult.
        extension.startActivityForPluginResult(intent, 4, this); // 以下进入onActivityResult，执行发送视频过程
    }
    // 选择视频后逐个发送
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A cancelled pick returns without sending anything.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<VideoFile> videos = data.getParcelableArrayListExtra("ResultPickVideo");
            if(videos!=null&&!videos.isEmpty()){
                Toast.makeText(App.app,"发视频文件可能需要一些时间",Toast.LENGTH_LONG).show();
                // Videos are sent one message each, in list order; picking two gives two separate
                // sendMessage calls.
                for (int i = 0; i < videos.size(); i++) {
                    sendMessageToRongyun(Uri.fromFile(new File(videos.get(i).getPath())));
                }
            }
        }
    }
    private void checkPermission(Activity c)
    {
        String[] permission = {Manifest.permission.CAMERA};
        if (!PermissionUtil.isPermissionGranted(c, Manifest.permission.CAMERA)) {
            PermissionUtil.reqPermission(c, permission, 111);//请求权限
        }
    }
    private void sendMessageToRongyun(Uri localfile) {
        // The video goes out as a generic file message built from its local file URI.
        FileMessage fileMessage = FileMessage.obtain(localfile);
        // Push content and push data are passed as null, and the callbacks are empty, so send
        // results are not reported to the user.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, fileMessage), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }
            @Override
            public void onSuccess(Message message) {
            }
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}// 大坑，这里的targetId所对应的聊天类型需要用到getConversationType()这个函数来确定

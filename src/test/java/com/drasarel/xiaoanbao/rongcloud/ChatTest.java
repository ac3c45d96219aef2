package com.drasarel.xiaoanbao.rongcloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.rongcloud.systemfiles.VideoFilePlugin;
import com.drasarel.xiaoanbao.util.PreferencesUtils;
import com.vincent.filepicker.filter.entity.VideoFile;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    @Test
    public void aReceivedMessageIsNotifiedAndOpensTheChatList() {
        // PRE_IS_MUTE is set to true before the message arrives, and one notification is still
        // expected.
        PreferencesUtils.putBoolean(App.app, "PRE_IS_MUTE", true);
        XabAppContext.getInstance().onReceived(Message.obtain("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("明天见")), 0);
        NotificationManager manager = (NotificationManager) App.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The content text is the message's text behind a fixed prefix.
        assertEquals("【收到新消息】明天见", shadowOf(notifications.get(0)).getContentText().toString());
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(RongListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theConversationScreenShowsItsTitleAndTheGroupMenu() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        Intent conversation = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + App.app.getPackageName() + "/conversation/group?targetId=cg1&title=一年级一班家长群"));
        assertEquals(RongConversationActivity.class.getName(),
                App.app.getPackageManager().resolveActivity(conversation, 0).activityInfo.name);
        RongConversationActivity chat = Robolectric.buildActivity(RongConversationActivity.class, conversation).setup().get();
        assertEquals("一年级一班家长群", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        chat.findViewById(R.id.iv_right).performClick();
        GroupDetailActivity detail = startNext(chat);
        android.widget.GridView members = detail.findViewById(R.id.gridview);
        // The group detail grid fills after the screen opens, so the test waits until its adapter
        // exists and holds two members.
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
    }

    @Test
    public void theVideoPluginSendsOneFileMessageEachPickedVideo() {
        boolean installed = false;
        // Scans every registered extension module; the flag turns true only if an
        // XabExtensionModule offers this same plugin instance for group chats.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            installed |= module instanceof XabExtensionModule
                    && module.getPluginModules(Conversation.ConversationType.GROUP).contains(VideoFilePlugin.getInstance());
        }
        assertTrue(installed);
        // The plugin needs a fragment attached to an activity, so a bare fragment is added to a
        // plain FragmentActivity and committed at once with commitNow.
        Fragment conversation = new Fragment();
        Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(conversation, "conversation").commitNow();
        VideoFilePlugin plugin = VideoFilePlugin.getInstance();
        plugin.onClick(conversation, new RongExtension(conversation, Conversation.ConversationType.GROUP, "cg1"));
        Intent pick = shadowOf(conversation.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("com.vincent.filepicker.activity.VideoPickActivity", pick.getComponent().getClassName());
        ArrayList<VideoFile> videos = new ArrayList<>();
        videos.add(new VideoFile("/sdcard/DCIM/a.mp4", "a.mp4"));
        videos.add(new VideoFile("/sdcard/DCIM/b.mp4", "b.mp4"));
        // Request code 4 and the ResultPickVideo extra hand back the two files as the picker's
        // result.
        plugin.onActivityResult(4, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", videos));
        List<String> sent = new ArrayList<>();
        // Each sent message shows as one log line under the RongIM tag, in send order, so two
        // picks give two lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RongIM")) {
            sent.add(item.msg);
        }
        assertEquals(2, sent.size());
        assertEquals("send GROUP cg1 file:///sdcard/DCIM/a.mp4", sent.get(0));
    }
}

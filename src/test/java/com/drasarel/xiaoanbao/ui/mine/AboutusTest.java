/*
 * Checks two entries of the about screen, hosted in EmptyFragmentActivity. The help entry opens a
 * web page, and feedback sent through the leave-message dialog reaches the chosen teacher. The
 * feedback test signs in as one account to send, then as another to read the message list back
 * through the app's API client.
 */
package com.drasarel.xiaoanbao.ui.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.jpush.PushNoticeEntity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.SchoolLeaveMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutusTest extends AppTestSupport {

    private EmptyFragmentActivity openAbout() {
        return openHosted(AboutusFragment.class, null);
    }

    @Test
    public void aHelpEntryOpensItsPage() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        EmptyFragmentActivity about = openAbout();
        tap(about.findViewById(R.id.tv_us));
        // An activity must have been started before startNext can launch it.
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        WebviewFragment page = hosted(startNext(about));
        WebView web = page.getView().findViewById(R.id.webview);
        // The help page's relative path is joined to the server's base URL.
        assertEquals(server.url() + "pages/help-10001.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackGoesToTheChosenTeacher() {
        storeAccount("13800000002", "u2", "token-u2");
        EmptyFragmentActivity about = openAbout();
        about.findViewById(R.id.tv_feedback).performClick();
        Fragment fragment = about.getFragment();
        // The leave-message dialog is a child fragment of the about fragment; waiting for exactly
        // one child is what makes get(0) the dialog.
        waitUntil(() -> fragment.getChildFragmentManager().getFragments().size() == 1);
        SchoolLeaveMessageDialog dialog = (SchoolLeaveMessageDialog) fragment.getChildFragmentManager().getFragments().get(0);
        android.view.View content = dialog.getView();
        // The person picker's list lives in the dialog's window, so it is searched from the
        // content's root view; one teacher item is expected and then tapped.
        tap(content.findViewById(R.id.tv_person));
        waitUntil(() -> find(content.getRootView(), RecyclerView.class) != null
                && find(content.getRootView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        tapItem(find(content.getRootView(), RecyclerView.class), 0);
        ((EditText) content.findViewById(R.id.edit_text)).setText("希望增加作业提醒");
        tap(content.findViewById(R.id.tv_send));
        waitForToast("留言成功");

        // Switching to the recipient's account lets its messages be read as that user; the sent
        // text is expected as the first entry, with the sender's name as author.
        storeAccount("13800000003", "u3", "token-u3");
        List<PushNoticeEntity> messages = App.getApiXiaoanbao1().mymessage("u3", 1).toBlocking().first().getData().getResults();
        assertEquals("希望增加作业提醒", messages.get(0).getContent());
        assertEquals("李家长", messages.get(0).getCreateAuthor());
    }
}

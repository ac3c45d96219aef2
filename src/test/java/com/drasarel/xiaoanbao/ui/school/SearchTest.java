/*
 * Two Robolectric tests that start from MainActivity as user u2, with the school tab open. The
 * first goes from the tab's search icon to SearchFragment and filters the three listed schools
 * down to 第三中学. It then follows that school and expects the tab's school popup to list three
 * schools. The second opens the mailbox dialog for the current school and picks the only teacher
 * from its popup. It sends a message, then switches to user u1 and reads the message back through
 * the API.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void aFoundSchoolIsFollowedAndTheSchoolTabReloads() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        MainActivity main = openMain();
        MySchoolTabFragment tab = (MySchoolTabFragment) main.getSupportFragmentManager().findFragmentByTag("MySchoolTabFragment");
        tab.getView().findViewById(R.id.iv_right).performClick();
        EmptyFragmentActivity screen = startNext(main);
        SearchFragment search = hosted(screen);
        RecyclerView list = search.getView().findViewById(R.id.rv_list);
        // All three schools are listed before filtering, so a single row after the search shows
        // the filter worked.
        waitForRows(list, 3);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("第三");
        search.getView().findViewById(R.id.btn_search).performClick();
        List<?> rows = waitForRows(list, 1);
        assertEquals("第三中学", ((TreeItemEntity) rows.get(0)).getName());
        // The follow action is the row's tv_attention view, not a tap on the whole row.
        clickInRow(list, 0, R.id.tv_attention);
        // The school tab's list of schools holds it too.
        waitUntil(() -> tab.schoolPopupView != null && tab.schoolPopupView.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theMailboxWritesToTheCurrentSchoolsTeachers() {
        storeAccount("13800000002", "u2", "token-u2");
        MainActivity main = openMain();
        MySchoolTabFragment tab = (MySchoolTabFragment) main.getSupportFragmentManager().findFragmentByTag("MySchoolTabFragment");
        waitUntil(() -> "实验小学".contentEquals(((android.widget.TextView) tab.getView().findViewById(R.id.tv_left)).getText()));
        tab.getView().findViewById(R.id.tv_mailbox).performClick();
        // The mailbox dialog is added to the tab's child fragment manager under the BottomDialog
        // tag.
        waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag("BottomDialog") != null);
        SchoolLeaveMessageDialog dialog = (SchoolLeaveMessageDialog) tab.getChildFragmentManager().findFragmentByTag("BottomDialog");
        waitUntil(() -> dialog.teacherPopupView != null);
        tap(dialog.getView().findViewById(R.id.tv_person));
        // The teacher list is searched from the dialog view's root view rather than from the
        // dialog view itself.
        RecyclerView teachers = find(dialog.getView().getRootView(), RecyclerView.class);
        waitUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getItemCount() == 1);
        waitUntil(() -> teachers.findViewHolderForAdapterPosition(0) != null);
        // A teacher row's text joins the name and the title with " : ".
        assertEquals("王老师 : 校长", ((android.widget.TextView) teachers.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        tapItem(teachers, 0);
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText("请问运动会几号开");
        tap(dialog.getView().findViewById(R.id.tv_send));
        waitForToast("留言成功");
        // The account is switched to u1 before asking for u1's messages. The first result on page
        // 1 must be the message just sent.
        storeAccount("13800000001", "u1", "token-u1");
        assertEquals("请问运动会几号开", App.getApiXiaoanbao1().mymessage("u1", 1).toBlocking().first().getData().getResults().get(0).getContent());
    }
}

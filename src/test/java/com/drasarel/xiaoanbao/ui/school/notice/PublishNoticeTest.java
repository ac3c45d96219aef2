/*
 * Publishes notices through PublishNoticeSchoolFragment under Robolectric, with argInt1 choosing
 * what the form does: 0 a school notice, 1 and 2 forwards of one, 3 a class notice and 4 a forward
 * of a class notice, as each test's checks show. Each test then reads the result back through
 * App.getApiXiaoanbao1() after storeAccount switches to a receiving account. The inherited
 * chooseRecipients picks a recipient by name on the form before publish is tapped. Each read uses
 * toBlocking().first(), which waits for the Rx observable's first emission.
 */
package com.drasarel.xiaoanbao.ui.school.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.school.NoticeEntity;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishNoticeTest extends AppTestSupport {

    @Test
    public void aSchoolNoticeGoesToTheChosenTeachers() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(PublishNoticeSchoolFragment.class, new FragmentDataEntity().setArgInt1(0).setApi("实验小学").setArgStr1("s1"));
        View form = hosted(screen).getView();
        // With nothing filled in, content is checked first; only after content is set does the
        // next tap ask for recipients.
        tap(form.findViewById(R.id.btn_publish));
        assertEquals("输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("下周一升旗仪式。");
        tap(form.findViewById(R.id.btn_publish));
        assertEquals("选择接收对象", ShadowToast.getTextOfLatestToast());
        chooseRecipients(screen, form, "赵老师");
        // Choosing a recipient changes the receive label to its selected form.
        assertEquals("接收老师(已选)", ((TextView) form.findViewById(R.id.tv_label_receive)).getText().toString());
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");
        // Switching the stored account to u3 makes the read below run as that user; the newest
        // inside notice, at index 0, must be the one u1 just created.
        storeAccount("13800000003", "u3", "token-u3");
        List<NoticeEntity> notices = App.getApiXiaoanbao1().schoolGetInsideNotice(1, "u3").toBlocking().first().getData().getResults();
        assertEquals("u1", notices.get(0).getCreateId());
    }

    @Test
    public void aPictureIsSentOnceWhenPublishingIsTriedAgain() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(PublishNoticeSchoolFragment.class, new FragmentDataEntity().setArgInt1(0).setApi("实验小学").setArgStr1("s1"));
        View form = hosted(screen).getView();
        ((EditText) form.findViewById(R.id.et_content)).setText("下周一升旗仪式。");
        chooseRecipients(screen, form, "赵老师");
        tap(form.findViewById(R.id.ll5));
        // The ll5 row starts an album pick; feeding back a picture Uri attaches the picture before
        // the first publish.
        android.content.Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture("notice.png"))));
        // The first publish gets a 500 from the send endpoint and must report failure, with the
        // picture already attached.
        server.refuse("school/sendinsidenotice", 500);
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布失败");
        // The send endpoint is set so that the second tap succeeds; the check at the end then
        // requires exactly one image, so the retry must not send the picture twice.
        server.fail("school/sendinsidenotice", false);
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");
        storeAccount("13800000003", "u3", "token-u3");
        List<NoticeEntity> notices = App.getApiXiaoanbao1().schoolGetInsideNotice(1, "u3").toBlocking().first().getData().getResults();
        assertEquals(1, notices.get(0).getImages().size());
    }

    @Test
    public void aClassNoticeForwardThatCannotFindTheSchoolCloses() {
        storeAccount("13800000001", "u1", "token-u1");
        // With the school lookup failing, the class-notice forward of cn1 (argInt1 4) must show
        // the retry toast and finish its activity.
        server.fail("school/intranet", true);
        EmptyFragmentActivity screen = openHosted(PublishNoticeSchoolFragment.class, new FragmentDataEntity().setArgInt1(4).setTitle("cn1"));
        waitForToast("请稍后重试");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClassNoticeGoesToTheChosenStudentsParents() {
        storeAccount("13800000001", "u1", "token-u1");
        // The class notice is given no school name or tag; only content and a pupil are set.
        EmptyFragmentActivity screen = openHosted(PublishNoticeSchoolFragment.class, new FragmentDataEntity().setArgInt1(3));
        View form = hosted(screen).getView();
        ((EditText) form.findViewById(R.id.et_content)).setText("明天带水彩笔。");
        chooseRecipients(screen, form, "李小明");
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");
        // The teacher's list of the class holds it too.
        assertEquals(3, App.getApiXiaoanbao1().classMessage2("2", "c1", 10, 1).toBlocking().first().getData().getResults().size());
        storeAccount("13800000002", "u2", "token-u2");
        List<ClassNoticeEntity> notices = App.getApiXiaoanbao1().classMessage("1", "f1", 10, 1).toBlocking().first().getData().getResults();
        assertEquals(3, notices.size());
    }

    @Test
    public void aSchoolNoticeIsForwardedToTeachersAndToParents() {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity toTeachers = openHosted(PublishNoticeSchoolFragment.class,
                new FragmentDataEntity().setArgInt1(1).setTitle("n2").setApi("实验小学").setArgStr1("s1").setFragmentId("教研会议"));
        View form = hosted(toTeachers).getView();
        assertEquals("教研会议", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
        chooseRecipients(toTeachers, form, "赵老师");
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");

        EmptyFragmentActivity toParents = openHosted(PublishNoticeSchoolFragment.class,
                new FragmentDataEntity().setArgInt1(2).setTitle("n2").setFragmentId("教研会议"));
        form = hosted(toParents).getView();
        chooseRecipients(toParents, form, "李小明");
        tap(form.findViewById(R.id.btn_publish));
        waitForToast("发布成功");

        storeAccount("13800000002", "u2", "token-u2");
        List<ClassNoticeEntity> notices = App.getApiXiaoanbao1().classMessage("1", "f1", 10, 1).toBlocking().first().getData().getResults();
        // Parent u2 must see the forwarded title at the top of the class list, and teacher u3 at
        // the top of the inside list.
        assertEquals("教研会议", notices.get(0).getTitle());
        storeAccount("13800000003", "u3", "token-u3");
        List<NoticeEntity> forwarded = App.getApiXiaoanbao1().schoolGetInsideNotice(1, "u3").toBlocking().first().getData().getResults();
        assertEquals("教研会议", forwarded.get(0).getTitle());
        // Counts every entry with that title in u3's list, not only the newest, so exactly two
        // must exist and any extra copy fails the test.
        assertEquals(2, forwarded.stream().filter(n -> "教研会议".equals(n.getTitle())).count());
    }
}

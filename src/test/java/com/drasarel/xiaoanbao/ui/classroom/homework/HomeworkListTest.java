/*
 * Tests the parent's homework list and the teacher's check screen. publish saves one item straight
 * through the API as u1, so each test starts from known homework, and openList then switches to
 * parent u2 and launches StudentHomeworkListFragment with Robolectric.buildActivity for student
 * st1 on today's date. An item marked for reply is answered with a picture on the attachment
 * screen, while an item without it is ticked directly; a failed reply must leave the row
 * unreplied. The teacher side reads subjects and finished students from CheckHomeworkFragment.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.imagegallery.ImageGalleryActivity;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.util.DateUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest extends AppTestSupport {

    /** The teacher publishes one item for 李小明 today, as CreateHomeworkFragment sends it. */
    private static void publish(boolean reply, HomeworkEntity.Attachments attachment) throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        HomeworkEntity homework = new HomeworkEntity();
        homework.setAssignDate(DateUtil.getCurDateStr());
        homework.setSubjectId("sub1");
        homework.setSubjectName("语文");
        homework.getStudents().add("st1");
        // The item is built at index 0, and reply decides, as the tests show, whether ticking it
        // leads to the attachment screen.
        HomeworkEntity.Contents item = new HomeworkEntity.Contents(0);
        item.setContents("练字一页");
        item.setReply(reply);
        if (attachment != null) {
            item.getAttachments().add(attachment);
        }
        homework.getContents().add(item);
        // The JSON is URL-encoded as UTF-8 before it goes to classHomeworkSave, and a code other
        // than 200 stops the test here, before any screen opens.
        String json = URLEncoder.encode(new com.google.gson.Gson().toJson(homework), "UTF-8");
        assertEquals(200, App.getApiXiaoanbao1().classHomeworkSave(json).toBlocking().first().getCode());
    }

    private static StudentHomeworkListFragment openList() {
        storeAccount("13800000002", "u2", "token-u2");
        // An empty subjectId is passed, and the published item still shows under sub1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentHomeworkListFragment.class)
                .putExtra("type", 1).putExtra("date", DateUtil.getCurDateStr()).putExtra("subjectId", "")
                .putExtra("studentid", "st1").putExtra("studentname", "李小明").putExtra("classid", "c1");
        // setup runs the activity through create, start and resume, so the list has begun loading
        // when it returns.
        return Robolectric.buildActivity(StudentHomeworkListFragment.class, intent).setup().get();
    }

    /** Ticks the first item's reply box, and picks a picture on the attachment screen that opens; that screen. */
    private static EmptyFragmentActivity answerWithPicture(StudentHomeworkListFragment list, RecyclerView items) throws Exception {
        // One item gives at least two adapter rows, and position 1 is the item.
        waitUntil(() -> items.findViewHolderForAdapterPosition(1) != null);
        CheckBox replied = items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose);
        replied.setChecked(true);
        // With reply required the tick does not stay: the box reads unchecked and the attachment
        // screen opens instead.
        assertFalse(replied.isChecked());
        EmptyFragmentActivity attachScreen = startNext(list);
        idleFor(1600);
        RecyclerView pictures = hosted(attachScreen).getView().findViewById(R.id.rv_finish);
        waitForRows(pictures, 1);
        pickPicture(attachScreen, pictures, "answer.png");
        return attachScreen;
    }

    @Test
    public void aParentTicksTodaysHomework() throws Exception {
        publish(false, null);
        StudentHomeworkListFragment list = openList();
        RecyclerView items = list.findViewById(R.id.rv_grade);
        // A count of two or more means the item row has arrived after the row at position 0.
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= 2);
        waitUntil(() -> items.findViewHolderForAdapterPosition(1) != null);
        ((CheckBox) items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose)).setChecked(true);
        // Without reply the tick stands and is saved, and the server then reports the item as
        // checked.
        waitForToast("已完成");
        List<HomeworkEntity> today = App.getApiXiaoanbao1()
                .classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1").toBlocking().first().getData();
        assertTrue(today.get(0).getContents().get(0).isChecked());
        // The second subject is within reach, and has no homework today.
        RecyclerView subjects = list.findViewById(R.id.rv_course);
        waitForRows(subjects, 2);
        tapItem(subjects, 1);
        // Tapping the second subject, which has no homework today, drops the list below two rows.
        waitUntil(() -> items.getAdapter().getItemCount() < 2);
    }

    @Test
    public void aParentRepliesWithAPictureThatIsUploadedAndSaved() throws Exception {
        publish(true, null);
        StudentHomeworkListFragment list = openList();
        RecyclerView items = list.findViewById(R.id.rv_grade);
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= 2);
        EmptyFragmentActivity attachScreen = answerWithPicture(list, items);
        clickInRow(hosted(attachScreen).getView().findViewById(R.id.rv_finish), 1, R.id.iv);
        // Tapping a picked picture opens ImageGalleryActivity before the reply is sent with
        // tv_right.
        assertEquals(ImageGalleryActivity.class, startNext(attachScreen).getClass());
        tap(hosted(attachScreen).getView().findViewById(R.id.tv_right));
        waitForToast("回复成功");
        List<HomeworkEntity> today = App.getApiXiaoanbao1()
                .classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1").toBlocking().first().getData();
        assertTrue(today.get(0).getContents().get(0).isReplied());
    }

    @Test
    public void aReplyThatCannotGoOutIsToldAndNotShownAsSent() throws Exception {
        publish(true, null);
        StudentHomeworkListFragment list = openList();
        RecyclerView items = list.findViewById(R.id.rv_grade);
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= 2);
        // First the upload cannot start, then the reply itself fails.
        for (String failing : new String[]{"main/upload-token", "homework/replyJSON"}) {
            server.fail(failing, true);
            tap(hosted(answerWithPicture(list, items)).getView().findViewById(R.id.tv_right));
            waitForToast("请求失败");
            settle();
            assertFalse(list.getProgressDialog().isShowing());
            assertFalse(((HomeworkEntity.Contents) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) items.getAdapter()).getData().get(1)).isReplied());
            server.fail(failing, false);
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void anItemsVoiceClipIsDownloadedThenPlayed() throws Exception {
        HomeworkEntity.Attachments clip = new HomeworkEntity.Attachments();
        clip.setName("clip7.spx");
        clip.setType("4");
        // A type 4 attachment named clip7.spx is published with a URL under the server's files/
        // path.
        clip.setUrl(server.url() + "files/clip7.spx");
        publish(false, clip);
        StudentHomeworkListFragment list = openList();
        RecyclerView items = list.findViewById(R.id.rv_grade);
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() >= 2);
        clickInRow(items, 1, R.id.iv_addach);
        AttachmentFragment attach = hosted(startNext(list));
        RecyclerView clips = attach.getView().findViewById(R.id.rv_notfinish);
        // The clip list shows two rows; row 1 is the published clip, and clicking it downloads it
        // and starts playback.
        waitForRows(clips, 2);
        clickInRow(clips, 1, R.id.iv);
        waitForToast("开始播放");
        File local = com.drasarel.xiaoanbao.util.IOUtils.getFilepathInDownloadDir("clip7.spx");
        // The download lands in the download directory under its attachment name, holding the body
        // served for files/clip7.spx.
        assertEquals("file files/clip7.spx", new String(java.nio.file.Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    @Test
    public void aChosenSubjectStaysWhenTheSubjectsAreBoundAgain() {
        // Two teacher records for u1 in c1, with sub1 and sub2, give the check screen two
        // subjects.
        server.set("classTeachers", "[{\"id\": \"ct1\", \"classId\": \"c1\", \"teacherId\": \"u1\", \"subjectId\": \"sub1\", \"subject\": \"语文\"},"
                + " {\"id\": \"ct5\", \"classId\": \"c1\", \"teacherId\": \"u1\", \"subjectId\": \"sub2\", \"subject\": \"数学\"}]");
        storeAccount("13800000001", "u1", "token-u1");
        CheckHomeworkFragment check = hosted(openHosted(CheckHomeworkFragment.class, null));
        RecyclerView subjects = check.getView().findViewById(R.id.rv_course);
        waitForRows(subjects, 2);
        settle();
        tapItem(subjects, 1);
        assertEquals("sub2", check.subjectId);
        // Rebinding the subject list must keep sub2 as the chosen subject.
        subjects.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("sub2", check.subjectId);
    }

    @Test
    public void theTeacherSeesWhoFinished() throws Exception {
        publish(false, null);
        String contentId = App.getApiXiaoanbao1().classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1")
                .toBlocking().first().getData().get(0).getContents().get(0).getId();
        // The item's id is read back through the API and classHomeworkCheck marks st1 done, so the
        // teacher has one finished child to see.
        App.getApiXiaoanbao1().classHomeworkCheck(contentId, "st1").toBlocking().first();
        EmptyFragmentActivity screen = openHosted(CheckHomeworkFragment.class, null);
        RecyclerView grades = ((CheckHomeworkFragment) hosted(screen)).getView().findViewById(R.id.rv_grade);
        List<?> classes = waitForRows(grades, 1);
        assertEquals("一年级一班", ((FileEntity) classes.get(0)).getName());
        clickInRow(grades, 0, R.id.tv_classname);
        // Once a class name is clicked, rv_finish is looked up on the activity, not in the
        // fragment's view.
        waitUntil(() -> screen.findViewById(R.id.rv_finish) != null);
        List<?> finished = waitForRows(screen.findViewById(R.id.rv_finish), 1);
        assertEquals("李小明", ((FileEntity) finished.get(0)).getName());
        // Both the unfinished and finished labels must be on screen.
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("未完成", "已完成")));
    }
}

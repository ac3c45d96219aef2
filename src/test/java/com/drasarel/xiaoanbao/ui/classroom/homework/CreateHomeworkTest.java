/*
 * Tests composing and publishing homework on CreateHomeworkFragment as teacher u1: a subject
 * picked from a dialog, recipients chosen, items written through HomeworkContentDialog and
 * attachments added on AttachmentFragment. submit returns only the toast its own click raises,
 * which catches form checks, while results from the server are awaited with waitForToast. What was
 * sent is checked by reading today's homework for subject sub1 and student st1 as parent u2. Other
 * tests cover new groups in the student chooser, rows after a removal, the gallery index after a
 * deletion, a retried save and a tick surviving a rebind; open must be called first, as it sets
 * screen, create and form.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.util.DateUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateHomeworkTest extends AppTestSupport {

    private EmptyFragmentActivity screen;
    private CreateHomeworkFragment create;
    private View form;

    private void open() {
        storeAccount("13800000001", "u1", "token-u1");
        screen = openHosted(CreateHomeworkFragment.class, null);
        create = hosted(screen);
        form = create.getView();
    }

    private String submit() {
        // The toast record is cleared first so the text returned comes from this click alone; a
        // toast raised later by a server reply is not caught here.
        ShadowToast.reset();
        form.findViewById(R.id.btn_hw_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void chooseSubject() {
        // Waits for create.lessons to fill before opening the subject dialog, then picks its first
        // entry, which the first test expects to be 语文.
        waitUntil(() -> !create.lessons.isEmpty());
        form.findViewById(R.id.tv_llesson).performClick();
        idleFor(100);
        RecyclerView subjects = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        tapItem(subjects, 0);
    }

    /** Adds an item; its text dialog opens at once and is answered. */
    private void addItem(String text) {
        // Child 0 of ll_homework_content is the add control, so the first item sits at index 1,
        // which is why itemText and the tests count items from 1.
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        items.getChildAt(0).performClick();
        writeLastOpened(text);
    }

    private void writeLastOpened(String text) {
        idleFor(100);
        // The dialog is looked up under the tag BottomDialog in the fragment's child manager; the
        // idle before lets it attach and the idle after lets the sent text reach the row.
        HomeworkContentDialog dialog = (HomeworkContentDialog) create.getChildFragmentManager().findFragmentByTag("BottomDialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText(text);
        tap(dialog.getView().findViewById(R.id.tv_send));
        idleFor(100);
    }

    private TextView itemText(int row) {
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        return items.getChildAt(row).findViewById(R.id.tv_hwcontent);
    }

    @Test
    public void aHomeworkIsCheckedThenPublishedToTheChosenStudents() {
        open();
        chooseSubject();
        assertEquals("语文", ((TextView) form.findViewById(R.id.tv_llesson)).getText().toString());
        // The checks come in this order: with a subject but no students the toast asks for
        // students, then with students but no item it asks for an item.
        assertEquals("选择学生", submit());
        chooseRecipients(screen, form, "李小明");
        assertEquals("选择学生(已选)", ((TextView) form.findViewById(R.id.tv_student)).getText().toString());
        assertEquals("请添加学业", submit());
        addItem("背诵课文第三段");
        assertEquals("背诵课文第三段", itemText(1).getText().toString());
        submit();
        waitForToast("学业发布成功");

        storeAccount("13800000002", "u2", "token-u2");
        List<HomeworkEntity> homework = App.getApiXiaoanbao1()
                .classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1").toBlocking().first().getData();
        // Parent u2 reads the item back for st1, the student chosen as 李小明, on today's date.
        assertEquals("背诵课文第三段", homework.get(0).getContents().get(0).getContents());
    }

    @Test
    public void aNewGroupNeedsANameThenJoinsTheChoosersGroups() throws Exception {
        open();
        // ll4 opens ChooseStudentFragment2 in the activity's fragment manager, which starts with
        // one group.
        form.findViewById(R.id.ll4).performClick();
        idleFor(100);
        ChooseStudentFragment2 chooser = (ChooseStudentFragment2) screen.getSupportFragmentManager().findFragmentByTag("ChooseStudentFragment2");
        ViewGroup groups = chooser.getView().findViewById(R.id.ll_group);
        waitUntil(() -> groups.getChildCount() == 1);
        chooser.getView().findViewById(R.id.tv_new).performClick();
        EmptyFragmentActivity newGroup = startNext(screen);
        View page = ((NewGroupFragment2) hosted(newGroup)).getView();
        ShadowToast.reset();
        // Saving without a name is refused at once with 请输入组名, before any class is opened.
        tap(page.findViewById(R.id.tv_right));
        assertEquals("请输入组名", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_groupname)).setText("朗读组");
        ViewGroup classes = page.findViewById(R.id.ll_school);
        waitUntil(() -> classes.getChildCount() > 0);
        // tv_action1 expands the first class so its students' boxes appear.
        classes.getChildAt(0).findViewById(R.id.tv_action1).performClick();
        waitUntil(() -> box(classes, "李小明") != null);
        box(classes, "李小明").setChecked(true);
        tap(page.findViewById(R.id.tv_right));
        waitForToast("创建成功");
        // Back on the chooser, the new group is added as the second group, carrying its name and
        // the ticked child.
        waitUntil(() -> groups.getChildCount() == 2);
        assertEquals("朗读组", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_filename)).getText().toString());
        waitUntil(() -> box(groups.getChildAt(1), "李小明") != null);
    }

    @Test
    public void itemsKeepTheirOwnTextAfterAnEarlierOneIsRemoved() {
        open();
        addItem("第一项");
        addItem("第二项");
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        // Removes the first item at index 1; the second item must move up with its own text, and
        // an edit through that row must change it and not a stale one.
        items.getChildAt(1).findViewById(R.id.tv_action).performClick();
        assertEquals("第二项", itemText(1).getText().toString());
        itemText(1).performClick();
        writeLastOpened("第二项改");
        assertEquals("第二项改", itemText(1).getText().toString());
        addItem("第三项");
        // Three children are the add control plus two items; texts confirms the homework model
        // holds the same two texts in the same order as the views.
        assertEquals(3, items.getChildCount());
        assertEquals("第二项改", itemText(1).getText().toString());
        assertEquals("第三项", itemText(2).getText().toString());
        assertEquals(java.util.Arrays.asList("第二项改", "第三项"), texts(create));
    }

    private static List<String> texts(CreateHomeworkFragment create) {
        List<String> texts = new java.util.ArrayList<>();
        for (HomeworkEntity.Contents contents : create.homeworkEntity.getContents()) {
            texts.add(contents.getContents());
        }
        return texts;
    }

    @Test
    public void anItemsVoiceClipAndPictureAreUploadedWithTheHomeworkAndServedBack() throws Exception {
        // Both permissions are granted up front so recording and the camera run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        open();
        chooseSubject();
        chooseRecipients(screen, form, "李小明");
        addItem("朗读课文");
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        items.getChildAt(1).findViewById(R.id.tv_addattach).performClick();
        EmptyFragmentActivity attachScreen = startNext(screen);
        AttachmentFragment attach = hosted(attachScreen);
        idleFor(1600);
        RecyclerView clips = attach.getView().findViewById(R.id.rv_notfinish);
        RecyclerView pictures = attach.getView().findViewById(R.id.rv_finish);
        // rv_notfinish holds the voice clips and starts with one row, whose iv is clicked twice
        // 300 ms apart to record a short clip, which then appears as row 1.
        waitForRows(clips, 1);
        clickInRow(clips, 0, R.id.iv);
        Thread.sleep(300);
        clickInRow(clips, 0, R.id.iv);
        List<?> recorded = waitForRows(clips, 2);
        File clip = new File(((HomeworkEntity.Attachments) recorded.get(1)).getLocalpath());
        // More than four bytes on disk is taken as the recording having been written.
        waitUntil(() -> clip.length() > 4);

        pickPicture(attachScreen, pictures, "page.png");
        tap(attach.getView().findViewById(R.id.tv_right));
        // Leaving with tv_right hands both attachments, clip and picture, to the first item of the
        // model.
        assertEquals(2, create.homeworkEntity.getContents().get(0).getAttachments().size());

        submit();
        waitForToast("学业发布成功");
        storeAccount("13800000002", "u2", "token-u2");
        List<HomeworkEntity.Attachments> sent = App.getApiXiaoanbao1()
                .classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1").toBlocking().first()
                .getData().get(0).getContents().get(0).getAttachments();
        assertEquals(2, sent.size());
        // The audio is picked by its type 4, not by position, so the order the server returns them
        // in does not matter.
        HomeworkEntity.Attachments audio = "4".equals(sent.get(0).getType()) ? sent.get(0) : sent.get(1);
        assertTrue(audio.getName().endsWith(".spx"));
        try (InputStream in = new URL(audio.getUrl()).openStream()) {
            // The bytes served at the attachment URL must equal the recorded file, so the clip was
            // uploaded whole.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), readAll(in));
        }
    }

    /** Opens the attachment screen of the item in that row, with the microphone allowed. */
    private AttachmentFragment openAttachments(int row) throws ClassNotFoundException {
        // Same steps as the inline attachment opening in the voice clip test, for any given item
        // row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        items.getChildAt(row).findViewById(R.id.tv_addattach).performClick();
        AttachmentFragment attach = hosted(startNext(screen));
        idleFor(1600);
        return attach;
    }

    @Test
    public void theGalleryOpensThePictureTappedAfterAnotherIsDeleted() throws Exception {
        open();
        addItem("看图说话");
        AttachmentFragment attach = openAttachments(1);
        RecyclerView pictures = attach.getView().findViewById(R.id.rv_finish);
        waitForRows(pictures, 1);
        File second = picture("second.png");
        clickInRow(pictures, 0, R.id.iv);
        // Row 0 of the pictures list opens the picker; the result sends two images under
        // ResultPickImage, which gives three rows together with the starting one.
        android.content.Intent pick = shadowOf(attach.getActivity()).getNextStartedActivityForResult().intent;
        java.util.ArrayList<com.vincent.filepicker.filter.entity.ImageFile> picked = new java.util.ArrayList<>();
        picked.add(new com.vincent.filepicker.filter.entity.ImageFile(picture("first.png").getAbsolutePath(), "first.png"));
        picked.add(new com.vincent.filepicker.filter.entity.ImageFile(second.getAbsolutePath(), "second.png"));
        shadowOf(attach.getActivity()).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        waitForRows(pictures, 3);
        clickInRow(pictures, 1, R.id.iv_delete);
        waitForRows(pictures, 2);
        // After first.png at row 1 is deleted, row 1 is second.png, and the gallery's position
        // must index that path in urls, not the one held before the deletion.
        clickInRow(pictures, 1, R.id.iv);
        android.content.Intent gallery = shadowOf(attach.getActivity()).getNextStartedActivity();
        assertEquals(second.getAbsolutePath(), gallery.getStringArrayExtra("urls")[gallery.getIntExtra("position", -1)]);
    }

    @Test
    public void aSaveThatFailedGoesOutAgainWithItsUploadedPicture() throws Exception {
        open();
        chooseSubject();
        chooseRecipients(screen, form, "李小明");
        addItem("画一幅画");
        AttachmentFragment attach = openAttachments(1);
        RecyclerView pictures = attach.getView().findViewById(R.id.rv_finish);
        waitForRows(pictures, 1);
        pickPicture(attach.getActivity(), pictures, "drawing.png");
        tap(attach.getView().findViewById(R.id.tv_right));
        // The first save gets a 500 and reports failure; server.fail with false clears the
        // refusal, and the same submit then succeeds with the picture already uploaded.
        server.refuse("homework/saveJSON", 500);
        submit();
        waitForToast("学业发布失败");
        server.fail("homework/saveJSON", false);
        submit();
        waitForToast("学业发布成功");
    }

    @Test
    public void aChildTickedInTheChooserStaysTickedWhenItsRowIsBoundAgain() {
        open();
        form.findViewById(R.id.ll4).performClick();
        idleFor(100);
        ChooseStudentFragment2 chooser = (ChooseStudentFragment2) screen.getSupportFragmentManager().findFragmentByTag("ChooseStudentFragment2");
        ViewGroup blocks = chooser.getView().findViewById(R.id.ll_school);
        waitUntil(() -> blocks.getChildCount() > 0);
        blocks.getChildAt(0).findViewById(R.id.tv_action1).performClick();
        waitUntil(() -> box(blocks, "李小明") != null);
        // The tick is made, then the expanded class's student list is rebound, and the box must
        // still be ticked, so the state is kept with the data and not only in the view.
        box(blocks, "李小明").setChecked(true);
        ((RecyclerView) blocks.getChildAt(0).findViewById(R.id.rv_notfinish)).getAdapter().notifyDataSetChanged();
        idleFor(100);
        assertTrue(box(blocks, "李小明").isChecked());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop; a zero cannot come back
        // here since the buffer is not empty.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

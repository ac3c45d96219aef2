/*
 * Drives the classroom screens end to end: the timetable, downloading and opening a class file,
 * uploading a picture, and an assessment that a parent confirms and the teacher then sees counted.
 * Each test stores an account with storeAccount, opens one fragment with openHosted and a
 * FragmentDataEntity carrying the class id and title, and takes the fragment back with hosted.
 * Data arrives after a screen opens, so checks wait through waitUntil and waitForRows rather than
 * reading views at once. Screens started by a tap are picked up with startNext, and the last test
 * switches account half way so one flow covers both sides.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.FileListFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.LessonEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassScreensTest extends AppTestSupport {

    /**
     * Collects the lesson names of one day; day is a list's view id such as R.id.rv_1, not a
     * weekday number, and waitForRows is asked for eight rows, the full padded day.
     */
    private static List<String> names(TimetableFragment timetable, int day) {
        List<String> names = new java.util.ArrayList<>();
        for (Object lesson : waitForRows(timetable.getView().findViewById(day), 8)) {
            names.add(((LessonEntity) lesson).getName());
        }
        return names;
    }

    /**
     * The expected lists show the padding: the rv_1 day has three lessons and 放学, so four
     * single-space names follow to make eight; the rv_4 day has one lesson and 放学, then six
     * blanks.
     */
    @Test
    public void theTimetableFillsEachWeekdayToEightLessons() {
        storeAccount("13800000002", "u2", "token-u2");
        // Here the class id c1 goes in the fragment-tag slot of FragmentDataEntity, while the
        // upload test below sends it as the fragment id.
        EmptyFragmentActivity screen = openHosted(TimetableFragment.class, new FragmentDataEntity().setTitle("一年级一班").setFragmentTag("c1"));
        TimetableFragment timetable = hosted(screen);
        TextView note = timetable.getView().findViewById(R.id.tv_content);
        // tv_content stays empty until the timetable loads, so the text is compared only once it
        // has some.
        waitUntil(() -> note.getText().length() > 0);
        assertEquals("每天8:00到校", note.getText().toString());
        assertEquals(java.util.Arrays.asList("语文", "数学", "英语", "放学", " ", " ", " ", " "), names(timetable, R.id.rv_1));
        assertEquals(java.util.Arrays.asList("语文", "放学", " ", " ", " ", " ", " ", " "), names(timetable, R.id.rv_4));
    }

    @Test
    public void aClassFileIsDownloadedThenOpened() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity kinds = openHosted(ClassFileFragment.class, new FragmentDataEntity().setFragmentTag("c1").setTitle("一年级一班"));
        RecyclerView grid = ((ClassFileFragment) hosted(kinds)).getView().findViewById(R.id.rv_grid);
        // Grid position 2 is the kind whose list starts with 作业要求.doc.
        tapItem(grid, 2);
        EmptyFragmentActivity screen = startNext(kinds);
        FileListFragment files = hosted(screen);
        RecyclerView list = files.getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(list, 1);
        FileEntity doc = (FileEntity) rows.get(0);
        assertEquals("作业要求.doc", doc.getName());
        tapItem(list, 0);
        File local = new File(doc.getLocalPath());
        // The file can exist before its bytes are written, so existence and then a non-zero length
        // are awaited before its content is read.
        waitUntil(local::exists);
        waitUntil(() -> local.length() > 0);
        assertEquals("file files/cf1.doc", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // The second tap on the same row, with the local file now present, starts a viewer with
        // ACTION_VIEW on that file's URI.
        tapItem(list, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(local), open.getData());
    }

    @Test
    public void aTeacherUploadsAPictureToTheClassFiles() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity screen = openHosted(FileListFragment.class, new FragmentDataEntity().setFragmentId("c1").setTitle("一年级一班").setArgStr1("2"));
        FileListFragment files = hosted(screen);
        RecyclerView list = files.getView().findViewById(R.id.rv_list);
        waitForRows(list, 1);
        File picture = picture("class.png");
        tap(files.getView().findViewById(R.id.tv_right));
        // The album request is captured so that receiveResult answers that same request with the
        // local picture's URI.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("上传成功");
        List<?> rows = waitForRows(list, 2);
        // Row 0 is the new upload, so fresh files are listed first; its URL must lie under the
        // server's files/ path.
        assertEquals(true, ((FileEntity) rows.get(0)).getUrl().startsWith(server.url() + "files/"));
    }

    @Test
    public void aParentConfirmsAnAssessmentAndTheTeacherSeesWhoDid() throws Exception {
        storeAccount("13800000002", "u2", "token-u2");
        EmptyFragmentActivity screen = openHosted(ClassCheckFragment.class,
                new FragmentDataEntity().setFragmentTag("c1").setTitle("f1").setFragmentId("一年级一班").setPosition(1));
        RecyclerView list = ((ClassCheckFragment) hosted(screen)).getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(list, 1);
        assertEquals("期中学业考察", ((ClassNoticeEntity) rows.get(0)).getTitle());
        tapItem(list, 1);
        CheckDetailSureFragment detail = hosted(startNext(screen));
        TextView content = detail.getView().findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("李小明本学期表现良好。", content.getText().toString());
        // Confirmed during the countdown, it stays confirmed when the countdown would have run out.
        confirmBeforeTheCountdownEnds(detail.getView().findViewById(R.id.tv_action));

        // Switching to u1 shows the teacher's side of the same data: the statistics for cp1 in
        // class c1.
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity statisticsScreen = openHosted(CheckStatisticsFragment.class,
                new FragmentDataEntity().setArgStr1("cp1").setFragmentId("c1").setArgStr2("一年级一班"));
        CheckStatisticsFragment statistics = hosted(statisticsScreen);
        RecyclerView classes = statistics.getView().findViewById(R.id.rv_list);
        waitForRows(classes, 1);
        // rv_finish is present only after the class list has loaded, so it is awaited as non-null
        // before the replied and not-replied lists are looked up.
        waitUntil(() -> statistics.getView().findViewById(R.id.rv_finish) != null);
        RecyclerView replied = statistics.getView().findViewById(R.id.rv_finish);
        RecyclerView notReplied = statistics.getView().findViewById(R.id.rv_notfinish);
        // The child whose parent confirmed above is in the replied list and the other child in the
        // not-replied one, so the confirmation made earlier is what sorts them.
        List<?> who = waitForRows(replied, 1);
        assertEquals("李小明", ((NoticeStatisticEntity) who.get(0)).getStudentName());
        assertEquals("张小红", ((NoticeStatisticEntity) waitForRows(notReplied, 1).get(0)).getStudentName());
    }
}

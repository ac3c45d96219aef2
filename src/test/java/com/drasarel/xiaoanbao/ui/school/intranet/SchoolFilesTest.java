/*
 * Drives the school intranet screens under Robolectric against the inherited test server. One test
 * lists a school's file kinds, opens the fourth kind, checks its first file and then uploads a
 * picture. One makes the upload-token request fail and checks that the picture button comes back.
 * One checks that a refused download leaves an existing file at its old length. uploadPicture is
 * shared by the first two tests and returns the picture list, so each caller can wait on its toast
 * and rows after the album result is delivered.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.ui.FileListFragment;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolFileTypeFragment;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.drasarel.xiaoanbao.download.http.HttpFileGetRequest;
import com.drasarel.xiaoanbao.download.http.OnProtocolTaskListener;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolFilesTest extends AppTestSupport {

    @Test
    public void theSchoolsFilesAreListedAndASharedPictureIsAdded() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        EmptyFragmentActivity kinds = openHosted(SchoolFileTypeFragment.class, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学").setArgInt1(2));
        RecyclerView grid = ((SchoolFileTypeFragment) hosted(kinds)).getView().findViewById(R.id.rv_list);
        // Waiting for four rows before tapping index 3 makes sure the fourth kind is bound before
        // it is tapped.
        waitForRows(grid, 4);
        tapItem(grid, 3);
        // The tap starts a new hosted activity; startNext takes it from the kinds screen so the
        // file list it hosts can be read.
        EmptyFragmentActivity screen = startNext(kinds);
        FileListFragment files = hosted(screen);
        RecyclerView list = files.getView().findViewById(R.id.rv_list);
        List<?> rows = waitForRows(list, 1);
        assertEquals("校历.pdf", ((FileEntity) rows.get(0)).getName());

        // The upload runs on a second screen opened directly for the same school tag and title,
        // not on the list reached by the tap.
        FileListFragment pictureList = uploadPicture("school.png");
        waitForToast("上传成功");
        // Two rows are expected: the one uploadPicture already waited for, plus the uploaded
        // picture.
        waitForRows(pictureList.getView().findViewById(R.id.rv_list), 2);
    }

    /** Opens the school's pictures, and uploads a new picture of that name from the album. */
    private static FileListFragment uploadPicture(String name) throws Exception {
        EmptyFragmentActivity pictures = openHosted(FileListFragment.class, new FragmentDataEntity().setFragmentTag("s1").setTitle("实验小学").setArgStr1("2"));
        FileListFragment pictureList = hosted(pictures);
        RecyclerView shown = pictureList.getView().findViewById(R.id.rv_list);
        // The existing row is awaited before the upload starts, so the later wait for two rows
        // measures a list that had finished its first load.
        waitForRows(shown, 1);
        File picture = picture(name);
        tap(pictureList.getView().findViewById(R.id.tv_right));
        // The right-hand button shows an alert, and its positive button is what leads to the album
        // pick.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run before the started activity is looked up.
        idleFor(100);
        Intent album = shadowOf(pictures).getNextStartedActivityForResult().intent;
        // Hands the album request a successful result carrying the picture's file Uri, as if the
        // user had picked it.
        shadowOf(pictures).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return pictureList;
    }

    @Test
    public void anUploadThatCannotStartIsToldAndTheButtonIsBack() throws Exception {
        storeAccount("13800000001", "u1", "token-u1");
        server.fail("main/upload-token", true);
        FileListFragment pictureList = uploadPicture("school.png");
        waitForToast("请稍后重试");
        android.widget.TextView button = pictureList.getView().findViewById(R.id.tv_right);
        // After the failure the button must show its idle label again and still take clicks, so
        // another upload can be tried.
        assertEquals("上传图片", button.getText().toString());
        assertTrue(button.hasOnClickListeners());
    }

    @Test
    public void aDownloadThatTheServerRefusesKeepsTheFileThereIs() throws Exception {
        File kept = picture("kept.png");
        long size = kept.length();
        // A one-element array lets the anonymous callback set a flag that the test thread polls; a
        // plain local would have to be effectively final.
        boolean[] failed = {false};
        HttpFileGetRequest request = new HttpFileGetRequest(server.url() + "gone/kept.png", kept.getAbsolutePath());
        request.setCallBack(new OnProtocolTaskListener() {
            @Override
            public void onCompletion(File file) {
            }

            @Override
            public void onProgressUpdate(int curLength, int contentLength) {
            }

            @Override
            public void onError(Exception e) {
                failed[0] = true;
            }
        });
        request.performRequest();
        // Only onError sets the flag, so this waits for the refusal; the length check then shows
        // the existing file was not truncated or overwritten.
        waitUntil(() -> failed[0]);
        assertEquals(size, kept.length());
    }
}

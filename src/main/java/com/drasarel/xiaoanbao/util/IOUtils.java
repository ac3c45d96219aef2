/*
 * File and stream helpers: closing without checked exceptions, the app's own download folder and
 * the device's public one, and turning a file or content URI into a filesystem path. The app's
 * download folder comes from the App object, which must be available before getFileDownloadDir is
 * called.
 */
package com.drasarel.xiaoanbao.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drasarel.xiaoanbao.App;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            // A failure to close is printed and swallowed, so this can run in a finally block
            // without hiding an earlier exception. A null closeable is skipped.
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The app's download folder, made on first use. */
    public static File getFileDownloadDir() {
        File dir = App.getApp().getExternalFilesDir("download");
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used in that case.
        if (dir == null) {
            dir = new File(App.getApp().getFilesDir(), "download");
        }
        // Called on every use; on a folder that already exists it does nothing.
        dir.mkdirs();
        return dir;
    }

    public static File getFilepathInDownloadDir(String fileName) {
        return new File(getFileDownloadDir(), fileName);
    }

    /** A file of that name in the device's public download folder. */
    public static File getSystemDownloadDir(String fileName) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** The file path behind a file:// or content:// URI, or null. */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Queries only the DATA column, which holds the media file's path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read, and the cursor is closed in finally whether or
                    // not a row came back.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
        // Any other scheme, or no scheme at all, falls back to the URI's path part.
        return uri.getPath();
    }
}

/*
 * Adds up the byte size of a folder tree and formats the total for display, and empties a folder
 * tree. Both operations walk the tree recursively through listFiles.
 */
package com.drasarel.xiaoanbao.util;

import java.io.File;
import java.util.Locale;

/** Sizes and clears cache folders. */
public class DataCleanManager {

    public static String getCacheSize(File dir) {
        return getFormatSize(getFolderSize(dir));
    }

    public static void cleanCustomCache(File dir) {
        deleteFilesByDirectory(dir);
    }

    private static long getFolderSize(File file) {
        // A null or missing file counts as zero bytes, so a cache folder that was never created
        // reads as "0B".
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a folder can't be read, and such a folder adds nothing to
        // the total.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFilesByDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A subfolder's children are removed first, because File.delete removes a
                // directory only once it is empty. The folder passed in is itself kept.
                if (child.isDirectory()) {
                    deleteFilesByDirectory(child);
                }
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        // Uses binary units: 500 gives "500B", 1536 gives "1.50KB", 3145728 gives "3.00MB", and
        // larger sizes stay in MB.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024.0);
    }
}

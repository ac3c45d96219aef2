/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and the one-argument error form uses the app-wide tag.
 */
package com.drasarel.xiaoanbao.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "xiaoanbao";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

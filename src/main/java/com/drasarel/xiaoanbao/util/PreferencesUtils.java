/*
 * Reads and writes strings and booleans in one private shared-preferences file, which is fetched
 * from the context on every call.
 */
package com.drasarel.xiaoanbao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "xiaoanbao";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, blocking the
        // calling thread until it is done.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}

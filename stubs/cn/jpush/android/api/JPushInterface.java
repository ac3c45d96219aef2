/* Stand-in for the JPush SDK (cn.jpush), a push service that is not rebuilt here: plain, called members only. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Keeps the push state in memory. No message arrives from outside: a push is a broadcast with
 * JPush's action and extra names, sent to the app's receiver.
 */
public class JPushInterface {
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Registers the alias and answers 0 (success) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }

    public static String getRegistrationID(Context context) {
        return "standin-" + context.getPackageName();
    }
}

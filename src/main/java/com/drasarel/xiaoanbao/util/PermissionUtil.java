/*
 * Wraps Android runtime permission checks and requests. Callers test a permission with
 * isPermissionGranted and ask for missing ones through reqPermission, whose answer is delivered to
 * the activity's onRequestPermissionsResult under the given request code.
 */
package com.drasarel.xiaoanbao.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionUtil {

    /**
     * True only when the context currently holds the permission; any other result from
     * checkSelfPermission counts as not granted.
     */
    public static boolean isPermissionGranted(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void reqPermission_RECORD_AUDIO(Activity activity, int requestCode){
        // Skips the request when audio recording is already allowed, so in that case no result
        // callback arrives for this request code.
        if (!isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            reqPermission(activity,new String[]{Manifest.permission.RECORD_AUDIO},requestCode);
        }
    }

    public static void reqPermission_READ_PHONE_STATE(Activity activity, int requestCode){
            // Asks every time, without first checking whether the permission is already held.
            reqPermission(activity,new String[]{Manifest.permission.READ_PHONE_STATE},requestCode);
    }

    /**
     * 请求权限
     */
    public static void reqPermission(Activity activity, String[] perms, int requestCode){
        ActivityCompat.requestPermissions(activity,perms,requestCode);
    }

    /**
     * 简单请求权限
     * WRITE_EXTERNAL_STORAGE,RECORD_AUDIO,READ_PHONE_STATE,ACCESS_FINE_LOCATION
     */
    public static void simpleReqPermission(Activity activity){
        if (activity == null) return;
        // If even one of the four is missing, all four are requested together under request code
        // 1, including ones already granted.
        if (!isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO)
                || !isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE)
                || !isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
            Toast.makeText(activity,"请开启权限",Toast.LENGTH_SHORT).show();
            reqPermission(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
    }
}

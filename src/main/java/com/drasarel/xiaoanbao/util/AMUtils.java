/*
 * Static helpers that check the shape of a phone number, send intents to other apps, hide the soft
 * keyboard and turn a bitmap into PNG bytes. The view, dial and open-file helpers all go through
 * startSafely, so a device with no app for the intent shows a short toast instead of throwing. The
 * album pickers instead start for a result, so the picked image arrives in the caller's
 * onActivityResult under the given request code. No state is kept between calls.
 */
package com.drasarel.xiaoanbao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Pattern;

/** Small Android helpers: phone numbers, intents to other apps, keyboard, bitmaps. */
public class AMUtils {
    /**
     * Eleven digits in all: a 1, then a digit from 3 to 9, then nine more digits; 13812345678
     * matches, while 12812345678 (second digit 2) and 1381234567 (ten digits) do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String number) {
        // A null number is rejected before the matcher sees it.
        return number != null && MOBILE.matcher(number).matches();
    }

    public static void openUri(Activity activity, String url) {
        startSafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void phoneCall(Activity activity, String number) {
        // ACTION_DIAL only puts the number into the dialer, and the user still places the call.
        startSafely(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens a downloaded file with an app for its type. */
    public static void openFileInDownloadDir(Activity activity, File file) {
        String name = file.getName();
        // Takes the text after the last dot and lower-cases it, so "report.PDF" gives "pdf",
        // "a.tar.gz" gives "gz", and a name with no dot gives an empty extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension gives null from the lookup, and the wildcard type then lets any app
        // offer to open the file.
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // Lets the receiving app read the file URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startSafely(activity, intent);
    }

    /** Lets the user pick an image; the result comes to the fragment's onActivityResult. */
    public static void toSystemAlbum(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void toSystemAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hides the soft keyboard of the view. */
    public static void onInactive(Context context, View view) {
        // getSystemService may return null, and a null view has no window token, so in either case
        // hiding is skipped.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is recycled only after compress has written every byte, and callers that pass
        // true must not draw it afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    private static void startSafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The exception's message is shown as-is, no app is started, and the caller is not
            // told.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

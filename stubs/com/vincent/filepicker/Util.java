/* Stand-in for the file picker library (com.vincent.filepicker), which no registry here serves: a small working replacement with the members the app calls. */
package com.vincent.filepicker;

import android.content.Context;

public class Util {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package io.github.ralvinia.libwidget;

import android.app.Activity;
import android.view.View;

public class ViewUtil {

    /** The view of that id in the activity, cast to the caller's type; null when absent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findMyView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The view of that id under root, cast to the caller's type; null when absent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findMyView(View root, int id) {
        return (T) root.findViewById(id);
    }
}

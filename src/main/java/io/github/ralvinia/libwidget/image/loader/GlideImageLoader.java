package io.github.ralvinia.libwidget.image.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images into views through Glide. */
public class GlideImageLoader {
    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    /** Nothing is loaded for a context that is gone (a null or finishing activity). */
    public void displayImage(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}

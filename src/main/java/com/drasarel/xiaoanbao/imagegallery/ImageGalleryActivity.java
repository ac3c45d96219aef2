/*
 * Opens a full-screen pager of images, one URL per page. show packs the URL array and a start
 * index into the intent. onCreate reads them back, builds a ViewPager in code with no layout file,
 * and jumps to the start index. Each page is a bare ImageView loaded through GlideImageLoader, and
 * tapping any page closes the screen.
 */
package com.drasarel.xiaoanbao.imagegallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

/** Shows images full screen, one a page, starting at the given one. */
public class ImageGalleryActivity extends Activity {
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_POSITION = "position";

    public static void show(Activity activity, String[] urls, int position, boolean animate) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the array length, so three URLs give pages 0 to 2.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the ImageView itself, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made each time the pager asks for a page, and destroyItem
                // removes it again, so only pages near the current one exist at any moment.
                ImageView image = new ImageView(ImageGalleryActivity.this);
                GlideImageLoader.getInstance().displayImage(ImageGalleryActivity.this, urls[position], image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Falls back to page 0 when no position was passed; for example, position 2 with three
        // URLs opens on the last image.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}

/*
 * A frame that puts a ViewPager of images under a title bar at the bottom. Callers chain the
 * setters and then call start, which installs a new adapter over the current image list, shows the
 * first title and, with auto play on, schedules turnPage. turnPage reschedules itself every three
 * seconds until it reaches the last page of a non-endless list. Both start and detaching from the
 * window cancel any turn still pending.
 */
package io.github.ralvinia.libwidget.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images with a title strip. Clicks report the 0-based index into the image list; with
 * auto play, it turns the page every few seconds, wrapping round when endless.
 */
public class Banner extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, and also the wait before the first one.
     */
    private static final long DELAY = 3000;

    public interface OnBannerClickListener {
        void OnBannerClick(int position, Object data);
    }

    private final ViewPager viewPager;
    private final TextView titleView;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private GlideImageLoader imageLoader;
    private OnBannerClickListener onBannerClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay = true;
    private boolean endless = true;
    /**
     * A single Runnable instance, so removeCallbacks can cancel it by identity.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            // With one image or none there is nothing to turn to, and the loop ends without
            // rescheduling.
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // With 3 images, going on from page 2 gives next = 3. When endless, 3 % 3 sends
                // the pager back to page 0; otherwise the loop stops on the last page.
                if (next < count || endless) {
                    viewPager.setCurrentItem(next % count);
                    // Reschedules only after a turn, so the chain ends the first time the
                    // conditions above fail.
                    postDelayed(this, DELAY);
                }
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // Black at alpha 0x66, about 40 percent opaque, so the image shows through behind the
        // text.
        titleView.setBackgroundColor(0x66000000);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Keeps the title in step with every page change, whether from a swipe or from turnPage,
        // then passes the change to the caller's listener if one is set. The caller's listener
        // receives only onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        // Copies the elements into the banner's own list, so later changes to the caller's list
        // don't reach it.
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setBannerTitles(List<String> bannerTitles) {
        titles.clear();
        titles.addAll(bannerTitles);
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
        return this;
    }

    public Banner setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setEndless(boolean endless) {
        this.endless = endless;
        return this;
    }

    /** Shows the images set so far from the first one. */
    public Banner start() {
        // Cancels any pending turn first, so calling start twice doesn't run two turn loops.
        removeCallbacks(turnPage);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page's view itself as the key object, so a view
                // matches only its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    // Images may be any objects; each is turned into a string before loading, and
                    // nothing is shown while no loader is set.
                    imageLoader.displayImage(getContext(), String.valueOf(images.get(position)), imageView);
                }
                // The click reports the position this page was created for, along with the image
                // object at that index.
                imageView.setOnClickListener(v -> {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.OnBannerClick(position, images.get(position));
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager creates and drops pages as the user moves, and the key object is the
                // view to remove.
                container.removeView((View) object);
            }
        });
        // Shows the first title, since a new adapter starts on page 0.
        showTitle(0);
        if (autoPlay) {
            postDelayed(turnPage, DELAY);
        }
        return this;
    }

    private void showTitle(int position) {
        // There may be fewer titles than images, and a page without a title shows empty text. The
        // bar is hidden only when there are no titles at all.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        titleView.setVisibility(titles.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop, so the posted Runnable doesn't keep turning a banner that is no longer
        // attached.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}

/*
 * Slides the last child (the surface) left over the first child, whose width sets how far the
 * surface can go, following sideways drags and snapping open or shut on release.
 * onInterceptTouchEvent takes a gesture from the children once the finger has moved sideways past
 * the touch slop. onTouchEvent then moves the surface and, on lift, snaps it through open() or
 * close(). The open flag and the surface's translation are shared by the touch path and the public
 * open/close calls, which notify listeners before and after each snap.
 */
package io.github.ralvinia.libwidget.swipeBackLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top child (the surface) slides left to show the child below it (the actions).
 * Swiping is on by default.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Sideways distance in pixels a finger must move before a gesture counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    /**
     * Surface translation when the finger went down; drags are measured from it, so a swipe can
     * also start from the open position.
     */
    private float startTranslation;
    private boolean dragging;
    private boolean open;
    private boolean swipeEnabled = true;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int actionsWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void open() {
        if (!open) {
            // Listeners are iterated over a copy, so a callback may add a listener without
            // breaking the loop.
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onStartOpen(this);
            }
            open = true;
            surface().setTranslationX(-actionsWidth());
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        if (open) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onStartClose(this);
            }
            open = false;
            surface().setTranslationX(0);
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well as in onTouchEvent because, once this method claims a
                // gesture, onTouchEvent receives only its later moves and never this down.
                downX = event.getX();
                startTranslation = surface() == null ? 0 : surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnabled && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps a scrolling parent, such as a list, from taking over a gesture that
                    // has become a sideways swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamps to the range from -actionsWidth to 0: with actions 200 px wide and a
                // start of 0, a drag of -50 gives -50, -300 gives -200 and +40 gives 0.
                float x = Math.max(-actionsWidth(), Math.min(0, startTranslation + event.getX() - downX));
                surface().setTranslationX(x);
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onUpdate(this, (int) x, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onHandRelease(this, 0, 0);
                }
                // Snaps at the halfway point: with actions 200 px wide, -120 opens and -80 closes.
                // The flag is first set to the opposite state, so open() or close() always runs
                // and snaps and notifies even when the state does not change.
                if (surface().getTranslationX() < -actionsWidth() / 2f) {
                    open = false;
                    open();
                } else {
                    open = true;
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

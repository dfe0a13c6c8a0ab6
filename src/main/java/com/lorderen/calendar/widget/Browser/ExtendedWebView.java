/*
 * Single-finger drags stay inside the web view until a horizontal over-scroll is clamped at an
 * edge. After that, the flag set in onOverScrolled lets the grandparent intercept the rest of the
 * drag.
 */
package com.lorderen.calendar.widget.Browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;

/**
 * WebView that lets its grandparent take over horizontal drags once the page is over-scrolled.
 */
public class ExtendedWebView extends WebView {
    private boolean isOverScrolled = false;

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedWebView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedX is true once horizontal scrolling hits the content edge, and stays set until
        // the next ACTION_DOWN.
        isOverScrolled = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int pointerCount = MotionEventCompat.getPointerCount(event);

        // Both branches call getParent() twice, so this view must be nested at least two levels
        // deep.
        if (pointerCount == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isOverScrolled = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The grandparent may intercept only after the page has been clamped
                    // horizontally during this gesture.
                    getParent().getParent().requestDisallowInterceptTouchEvent(!isOverScrolled);
                    break;
                }
                default: {
                    // Up, cancel and other actions release the block so the grandparent can
                    // intercept the next gesture.
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        } else {
            // With two or more fingers the grandparent is always blocked, keeping multi-touch
            // gestures inside the web view.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}

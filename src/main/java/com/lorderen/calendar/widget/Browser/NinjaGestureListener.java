/*
 * Holds a NinjaWebView and overrides two gesture callbacks with no-ops; all other gestures keep
 * the base-class defaults.
 */
package com.lorderen.calendar.widget.Browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * webView手势监听
 */
public class NinjaGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final NinjaWebView webView;

    public NinjaGestureListener(NinjaWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) { // 点2次
        return false;
    }
}

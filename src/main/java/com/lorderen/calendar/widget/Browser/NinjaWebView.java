/*
 * WebView that configures itself when it is built: JavaScript and DOM storage on, a wide viewport
 * with overview mode, a NinjaWebViewClient with no listener, and a NinjaDownloadListener for
 * downloads. The client is kept in a field so callers can fetch it and attach a listener later.
 */
package com.lorderen.calendar.widget.Browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView carrying its NinjaWebViewClient; downloads go to NinjaDownloadListener.
 */
public class NinjaWebView extends WebView {
    private NinjaWebViewClient ninjaWebViewClient;

    public NinjaWebView(Context context) {
        super(context);
        init();
    }

    public NinjaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setNinjaWebViewClient(new NinjaWebViewClient(this, null));
        setDownloadListener(new NinjaDownloadListener(getContext()));
    }

    public NinjaWebViewClient getNinjaWebViewClient() {
        return ninjaWebViewClient;
    }

    /**
     * Updates the field and the WebView's client together, so the getter returns the client that
     * is installed.
     */
    public void setNinjaWebViewClient(NinjaWebViewClient client) {
        ninjaWebViewClient = client;
        setWebViewClient(client);
    }
}

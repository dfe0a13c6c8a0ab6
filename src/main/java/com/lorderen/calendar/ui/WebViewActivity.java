/*
 * Full-screen page with a title bar. initViews shows the intent's "title" extra, wires the back
 * button and sets up the web view, and initData loads the intent's data URI. Back steps through
 * page history before closing the screen, and the web view is destroyed together with the
 * activity.
 */
package com.lorderen.calendar.ui;

import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorderen.calendar.R;
import com.lorderen.calendar.base.activity.BaseActivity;
import com.lorderen.calendar.utils.BrowserUnit;
import com.lorderen.calendar.widget.Browser.NinjaWebView;

/**
 * 网页: shows the intent's "title" and loads its data URL.
 */
public class WebViewActivity extends BaseActivity {

    NinjaWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        applyStatusBarMode();
        TextView title = findViewById(R.id.web_title);
        title.setText(getIntent().getStringExtra("title"));
        // The on-screen back button goes through onBackPressed, so it also walks the page history
        // first.
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.web_view);
        ProgressBar progressBar = findViewById(R.id.web_progress);
        BrowserUnit.setupWebView(this, webView, progressBar, null, null);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // With no data URI, nothing is loaded and the page stays empty.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // 先在网页历史中后退
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown to release its resources.
        webView.destroy();
        super.onDestroy();
    }
}

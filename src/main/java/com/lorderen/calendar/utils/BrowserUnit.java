/*
 * Wires a NinjaWebView to a progress bar and to optional caller callbacks. setupWebView makes sure
 * the view has a NinjaWebViewClient, installs a WebChromeClient that updates the progress bar and
 * forwards icon, window, geolocation, progress and poster events, then gives the client a listener
 * that toggles automatic image loading around page loads and forwards page start, finish and URL
 * override. Either callback may be null; each forward is guarded and a default applies.
 * setupWebViewDefaultChrome is the same call without a chrome callback.
 */
package com.lorderen.calendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.lorderen.calendar.R;
import com.lorderen.calendar.widget.Browser.NinjaWebView;
import com.lorderen.calendar.widget.Browser.NinjaWebViewClient;

public class BrowserUnit {

    public static void setupWebView(
            final Context context,
            final NinjaWebView webView,
            final ProgressBar progressBar,
            final NinjaWebViewClient.IWebChromeClientListener webChromeCallback,
            final NinjaWebViewClient.IWebViewClientListener webViewCallback
    ) {
        // Reuses the client the view already has so its existing setup survives; otherwise a new
        // client is built for this view and attached on the next line.
        NinjaWebViewClient ninjaWebViewClient = webView.getNinjaWebViewClient();
        if (ninjaWebViewClient == null) {
            ninjaWebViewClient = new NinjaWebViewClient(webView, null);
        }

        webView.setNinjaWebViewClient(ninjaWebViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {

            // 页面图标发生改变
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // 页面图标发生改变
                if (null != webChromeCallback) {
                    webChromeCallback.onReceivedIcon(view, icon);
                }

            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The superclass result is returned unchanged; the callback is only notified and
                // cannot change what is returned.
                boolean created = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                if (null != webChromeCallback) {
                    webChromeCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }


                return created;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is refused, neither allowed nor retained, before the callback runs,
                // so the callback learns of the prompt after the answer is given.
                callback.invoke(origin, false, false);
                // 获得位置信息
                if (null != webChromeCallback) {
                    webChromeCallback.onGeolocationPermissionsShowPrompt(origin, callback);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != progressBar) {
                    progressBar.setProgress(newProgress);
                    // The bar shows while loading and hides at 100; 45 shows it at 45, 100 hides
                    // it.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
                }
                // 加载进度
                if (null != webChromeCallback) {
                    webChromeCallback.onProgressChanged(view, newProgress);
                }
            }

            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap poster = null;
                if (null != webChromeCallback) {
                    poster = webChromeCallback.getDefaultVideoPoster();
                }
                // A poster from the callback wins; with no callback or a null poster, the launcher
                // icon resource is decoded and used.
                if (null != poster) {
                    return poster;
                } else {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
            }

        };

        webView.setWebChromeClient(webChromeClient);

        ninjaWebViewClient.setWebViewClientListener(new NinjaWebViewClient.IWebViewClientListener() {

            // 开始加载
            @Override
            public void onPageStarted(WebView view, String validatedUrl, Bitmap bitmap) {
                // At page start, images load automatically only on KitKat or newer; on older
                // versions they wait until onPageFinished turns loading back on.
                webView.getSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
                if (null != webViewCallback) {
                    webViewCallback.onPageStarted(view, validatedUrl, bitmap);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.getSettings().setLoadsImagesAutomatically(true);
                // 加载完毕
                if (null != webViewCallback) {
                    webViewCallback.onPageFinished(view, url);
                }
            }

            // 拦截url,重定向页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != webViewCallback) {
                    return webViewCallback.shouldOverrideUrlLoading(view, url);
                }
                // Without a callback, false lets the WebView load the URL itself.
                return false;
            }
        });
    }

    // WebChromeClient 默认实现
    public static void setupWebViewDefaultChrome(
            final Context context,
            final NinjaWebView webView,
            final ProgressBar progressBar,
            final NinjaWebViewClient.IWebViewClientListener webViewCallback
    ) {
        // With null as the chrome callback, the chrome client keeps only the progress bar
        // handling, the geolocation refusal and the default poster.
        setupWebView(context, webView, progressBar, null, webViewCallback);
    }

}

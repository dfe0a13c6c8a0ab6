/*
 * WebViewClient that relays page start, page finish and URL-override decisions to an optional
 * IWebViewClientListener. Any request whose URL AdBlock flags is answered with an empty plain-text
 * body instead of being fetched. The listener may be given at construction or swapped later, and
 * when it is null the client keeps the default behaviour.
 */
package com.lorderen.calendar.widget.Browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

/**
 * Forwards page start/finish and URL overrides to its listener, and answers requests to ad-blocked
 * domains with an empty response.
 */
public class NinjaWebViewClient extends WebViewClient {

    public interface IWebViewClientListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public interface IWebChromeClientListener {
        void onReceivedIcon(WebView view, Bitmap icon);

        void onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

        void onProgressChanged(WebView view, int newProgress);

        Bitmap getDefaultVideoPoster();
    }

    /**
     * Built once per client from the web view's context and checked on every resource request.
     */
    private final AdBlock adBlock;
    private IWebViewClientListener listener;

    public NinjaWebViewClient(NinjaWebView webView, IWebViewClientListener listener) {
        this.listener = listener;
        this.adBlock = new AdBlock(webView.getContext());
    }

    public void setWebViewClientListener(IWebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Both page callbacks run the default handling first and then tell the listener, if there
        // is one.
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener false is returned, so the WebView loads the URL itself.
        return listener != null && listener.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload defers to the string one, so both paths follow the same
        // listener decision.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this off the main thread for every resource, subresources included, so
        // AdBlock is queried from that thread.
        if (adBlock.isBlockedUrl(request.getUrl().toString())) {
            // An empty body stops the blocked resource from loading while the page still gets a
            // normal response.
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, request);
    }
}

/*
 * Opens WebViewActivity on a page of the stub server and drives its WebView through Robolectric's
 * ShadowWebView. It covers the title extra and loaded URL, the geolocation prompt, back presses
 * against a pushed history, and the download listener. Everything runs in one test, so the later
 * steps use an activity that is already finishing, and the downloads land in the DownloadManager
 * singleton.
 */
package com.lorderen.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lorderen.calendar.R;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A web page with its title and URL, no location without asking; back goes through the page history; an APK link becomes a download task. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTitleAndUrlGoesBackAndHandsApkToDownloads() {
        StubServer server = Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        String page = server.baseUrl() + "page/privacy?channel=Calendar_0914";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "隐私政策").setData(Uri.parse(page));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(page, web.getLastLoadedUrl());
        // Starts true, so the check passes only if the client actually calls back with allow set
        // to false.
        boolean[] allowed = {true};
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt(page, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);

        // Two pushed entries let the first back press go back within the page; the second press is
        // expected to find no page behind and finish.
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(server.baseUrl() + "page/agreement");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        String apk = server.baseUrl() + "apk/org.example.torch.apk";
        // A known length of 4096 and an unknown length of -1 must each add a task whose url
        // matches the link.
        web.getDownloadListener().onDownloadStart(apk, "Mozilla/5.0", "", "application/vnd.android.package-archive", 4096);
        assertTrue(DownloadManager.getInstance().getInfos().stream().anyMatch(info -> apk.equals(info.url)));
        // a download the server sends without a length
        String unsized = server.baseUrl() + "apk/org.example.weather.apk";
        web.getDownloadListener().onDownloadStart(unsized, "Mozilla/5.0", "", "application/vnd.android.package-archive", -1);
        assertTrue(DownloadManager.getInstance().getInfos().stream().anyMatch(info -> unsized.equals(info.url)));
    }
}

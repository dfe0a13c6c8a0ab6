/*
 * Robolectric tests of how the main screen fetches the remote config, run against a stub server
 * that is prepared before each test. One test lets MainActivity fetch the config on start, then
 * checks the ad, domain and locker values it stores through SPUtil and the update sheet it opens.
 * Another feeds hand-built configs straight to updateConfig to check when the sheet appears and
 * whether it can be dismissed. The last checks that a presenter detached mid-request neither calls
 * its view nor sends errors to RxJava's global handler. Waiting is done by running the main looper
 * in steps while background threads answer.
 */
package com.lorderen.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorderen.app.App;
import com.lorderen.calendar.api.ConfigPresenter;
import com.lorderen.calendar.api.GetConfigView;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.bean.NewsItem;
import com.lorderen.calendar.bean.Version;
import com.lorderen.calendar.ui.MainActivity;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The config on the main screen and its update sheet. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        // Request counts on this server are compared against a starting value taken in each test,
        // so earlier hits don't affect the result.
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // homeResponse is static and outlives a test, so it is cleared so that the first test's
        // wait can only pass on a new fetch.
        App.homeResponse = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time and 50 ms real sleep, about five seconds of wall
        // time; the final assert fails if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void mainScreenFetchesConfigAndStoresAdsAndDomains() throws Exception {
        int before = server.hitCount("api/json");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> App.homeResponse != null);
        // Exactly one more request to the config path means the screen fetches the config once on
        // start.
        assertEquals(before + 1, server.hitCount("api/json"));
        // The stored domain list holds only the stub server's base URL.
        assertEquals(Collections.singletonList(server.baseUrl()), SPUtil.getObject(app, "domains"));
        assertNotNull(SPUtil.getObject(app, "open_ad"));
        NewsItem insert = (NewsItem) SPUtil.getObject(app, "insert_ad");
        // The insert ad is stored with an expiry time in the future.
        assertTrue(insert.getExpiredTime() > System.currentTimeMillis());
        assertEquals(true, SPUtil.get(app, "show_locker", false));
        assertNotNull(SPUtil.getObject(app, "lock_open_ad"));
        // the app's version 1.0.0 is older than the offered 2.0.0: the update sheet opens
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
    }

    private static HomeRespone config(int updated, String link, int force) {
        // Builds a config that contains only a version block; updated, link and force are the
        // values the sheet logic is checked against.
        HomeRespone config = new HomeRespone();
        config.version = new Version();
        config.version.updated = updated;
        config.version.link = link;
        config.version.force = force;
        config.version.version_name = "2.0.0";
        return config;
    }

    @Test
    public void updateSheetOnlyForOpenUpdateAndOkDownloads() throws Exception {
        // Pre-filled before launch; the sheet checks below use only the configs passed to
        // updateConfig.
        App.homeResponse = new HomeRespone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        String link = server.baseUrl() + "apk/com.lorderen.calendar.apk";
        main.updateConfig(config(1, link, 0));
        main.updateConfig(config(0, "", 0));
        // Neither updated = 1 nor an empty link opens a sheet: the latest dialog is still the one
        // from before.
        assertSame(before, ShadowDialog.getLatestDialog());

        main.updateConfig(config(0, link, 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // A non-forced update keeps the dismiss button visible and the sheet cancelable.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.floatButton_settings).getVisibility());
        assertTrue(shadowOf(sheet).isCancelable());

        // force = 1 opens a separate sheet with no dismiss button that cannot be cancelled.
        main.updateConfig(config(0, link, 1));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, forced);
        assertEquals(View.GONE, forced.findViewById(R.id.floatButton_settings).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Confirming closes the sheet and records a download under the app's package name in
        // App.appDataMap; the wait below passes only once the apk path has been requested from the
        // stub server.
        forced.findViewById(R.id.floatButton_ok).performClick();
        assertFalse(forced.isShowing());
        assertTrue(App.appDataMap.containsKey(app.getPackageName()));
        await(() -> server.hitCount("apk/com.lorderen.calendar.apk") > 0);
    }

    /** A view detached while its request runs gets nothing (on a device the app would crash). */
    @Test
    public void detachedViewGetsNoConfig() throws Exception {
        // A one-element array lets the anonymous view record the call, since captured locals must
        // be effectively final.
        boolean[] delivered = {false};
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that have no subscriber go to this handler, so an error arriving after
        // detach lands in the list instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ConfigPresenter presenter = new ConfigPresenter();
        presenter.attachView(new GetConfigView() {
            @Override
            public void updateConfig(HomeRespone config) {
                delivered[0] = true;
            }

            @Override
            public void showDialog() {
            }

            @Override
            public void hideDialog() {
            }
        });
        presenter.getConfig();
        // Detaching straight after starting the request means the response arrives when no view is
        // attached.
        presenter.detachView();
        // Twenty rounds of looper time and real sleep, about a second of wall time, for the
        // response to come back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Reset before the asserts so that a failure doesn't leave the handler installed for later
        // tests.
        RxJavaPlugins.reset();
        assertFalse(delivered[0]);
        assertTrue(crashes.isEmpty());
    }
}

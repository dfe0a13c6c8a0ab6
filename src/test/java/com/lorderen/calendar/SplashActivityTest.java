/*
 * Drives SplashActivity under Robolectric against the stub server through three kinds of start.
 * With no active network it stops at once; on a first run it fetches config from api/json; on a
 * later run it reuses a splash item cached through SPUtil. setUp clears the static
 * App.homeResponse, so a test can tell whether this start filled it. nextActivity pumps the main
 * looper until the splash starts its next activity or gives up.
 */
package com.lorderen.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorderen.app.App;
import com.lorderen.calendar.bean.NewsItem;
import com.lorderen.calendar.bean.Rpt;
import com.lorderen.calendar.ui.MainActivity;
import com.lorderen.calendar.ui.SplashActivity;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The start from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        App.homeResponse = null;
    }

    /** Follows the splash until it starts the next activity (bounded). */
    private Intent nextActivity() throws InterruptedException {
        // Each of the 60 rounds advances looper time by 250 ms, which releases the splash's
        // delayed posts, then sleeps 50 ms of real time so network threads can post back; null
        // means nothing was started within about 18 seconds.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void noNetworkToastsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the splash must not request anything: during setup it toasts
        // the no-network text and finishes itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("无网络请检查你的网络", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void firstRunFetchesAndStoresConfigThenMain() throws Exception {
        // The server is shared across tests, so the api/json count is taken first and the start
        // must add exactly one fetch.
        int before = server.hitCount("api/json");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextActivity();
        assertEquals(before + 1, server.hitCount("api/json"));
        assertNotNull(App.homeResponse);
        // The fetched splash item must be persisted under "open_ad", as a NewsItem that
        // SPUtil.getObject can read back.
        NewsItem stored = (NewsItem) SPUtil.getObject(app, "open_ad");
        assertNotNull(stored);
        // expiredTime comes in seconds and is stored as a point in time
        assertTrue(stored.getExpiredTime() > System.currentTimeMillis());
        assertEquals(false, SPUtil.get(app, "first_run", true));
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void laterRunUsesCachedSplashItem() throws Exception {
        // Marking the app as already run and storing an item under "open_ad" should make the
        // splash take it from SPUtil instead of calling api/json.
        SPUtil.put(app, "first_run", false);
        NewsItem cached = new NewsItem();
        cached.setAdType(9);
        // The nanoTime suffix makes the report path unique, so a hit count of exactly one proves
        // this cached item's rpt_s entry was sent once.
        String report = server.baseUrl() + "rpt/s?ad=cached" + System.nanoTime();
        cached.rpt_s = Collections.singletonList(new Rpt(null, null, report, 0, null));
        SPUtil.putObject(app, "open_ad", cached);
        int before = server.hitCount("api/json");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // An unchanged api/json count shows that a later run makes no config fetch.
        assertEquals(before, server.hitCount("api/json"));
        // hitCount takes paths relative to the base URL, so the prefix is cut: base +
        // "rpt/s?ad=cached42" becomes "rpt/s?ad=cached42".
        String path = report.substring(server.baseUrl().length());
        // The report is sent off the main thread, so this polls for up to about 2.5 seconds before
        // asserting.
        for (int i = 0; i < 50 && server.hitCount(path) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.hitCount(path));
    }
}

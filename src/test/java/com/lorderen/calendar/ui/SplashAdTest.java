/*
 * Launches SplashActivity under Robolectric, either with a splash item cached in preferences or,
 * on first run, with the one fetched for the channel. It then checks that the ad view fills the
 * splash container and that MainActivity starts only after the countdown. cacheSplash must run
 * before the activity is built.
 */
package com.lorderen.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorderen.calendar.R;
import com.lorderen.calendar.bean.NewsItem;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start's splash-ad paths: CSJ (adType 5) and GDT (adType 9) show until their countdown ends. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private Application app;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Marking first_run false sends the start down the cached path. The tests expect an expiry of
     * 0 to still show the ad, while a time 1 s in the past skips it.
     */
    private void cacheSplash(int adType, long expiredTime) {
        SPUtil.put(app, "first_run", false);
        NewsItem item = new NewsItem();
        item.setAdType(adType);
        item.setExpiredTime(expiredTime);
        SPUtil.putObject(app, "open_ad", item);
    }

    /** The ad is in the container and the app waits; after the countdown it goes on to MainActivity. */
    private void assertAdShownThenMain(SplashActivity splash) throws InterruptedException {
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // Polls for up to 80 rounds, about 4 s of real time, running the main looper and sleeping
        // so that work on other threads can post back; if no view arrives, the count check fails.
        for (int i = 0; i < 80 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the looper clock 4 s runs the countdown out, and MainActivity must then have
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedCsjSplashShowsUntilTimeOver() throws Exception {
        cacheSplash(5, 0);
        assertAdShownThenMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void fetchedGdtSplashShowsUntilDismissed() throws Exception {
        // first run: the config of channel Calendar_0914 carries adType 9
        assertAdShownThenMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The fetched config is cached under open_ad for later starts.
        assertEquals(9, ((NewsItem) SPUtil.getObject(app, "open_ad")).getAdType());
    }

    @Test
    public void expiredSplashGoesStraightToMain() {
        cacheSplash(5, System.currentTimeMillis() - 1000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle() runs only tasks due now, so MainActivity starts without any countdown.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
    }
}

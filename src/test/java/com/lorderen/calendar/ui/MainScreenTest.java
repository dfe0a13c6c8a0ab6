/*
 * Drives MainActivity under Robolectric and advances the main looper clock by hand after each
 * launch or action, then checks views, dialogs, toasts or started intents. Host.prepare() runs
 * before every test. Preferences read through SPUtil on the application context persist between
 * launches within one test, and the agreement and interstitial checks rely on that.
 */
package com.lorderen.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorderen.calendar.R;
import com.lorderen.calendar.utils.SPUtil;
import com.lorderen.stubs.Host;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** Pages and back, agreement dialog (channel Calendar_0914), interstitial, native ad. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume, and the 100 ms idle then runs main-thread work posted
     * during launch with up to that delay.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Robolectric records every dialog shown so far, so this returns the first one holding the
     * tv_xieyi_des2 view, or null if none does.
     */
    private Dialog agreementDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_xieyi_des2) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void bottomMenuPagesAndBackToManageModeThenTwoPressExit() {
        MainActivity activity = start();
        // Item 1 is checked with no idle because the pager moves at once; the idle after the
        // download item runs what that switch posted.
        activity.nav_view.setSelectedItemId(R.id.navigation_software);
        assertEquals(1, activity.viewpager.getCurrentItem());
        activity.nav_view.setSelectedItemId(R.id.navigation_download);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, activity.viewpager.getCurrentItem());

        DownloadFragment downloads = (DownloadFragment) activity.adapter.getItem(2);
        downloads.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The idle above lets the downloaded page attach; get() throws if no DownloadedFragment is
        // among the child fragments.
        Fragment downloaded = downloads.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadedFragment).findFirst().get();
        View footer = downloaded.getView().findViewById(R.id.download_footer);
        downloaded.getView().findViewById(R.id.download_manager).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());

        // One event serves all three presses: the first only leaves manage mode, the second shows
        // the toast, and the third comes with the clock unmoved, inside the 2 s window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, footer.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出应用程序!", ShadowToast.getTextOfLatestToast());

        // The third press should call System.exit(0). This manager allows every permission but
        // throws from checkExit with the status, and finally restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("second back press within 2 s should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void agreementDialogLinksAgreeAndDisagree() {
        MainActivity activity = start();
        Dialog dialog = agreementDialog();
        assertTrue(dialog.isShowing());
        TextView links = dialog.findViewById(R.id.tv_xieyi_des2);
        Spanned text = (Spanned) links.getText();
        String[][] expected = {{"用户协议", "/page/agreement?channel=Calendar_0914"}, {"隐私政策", "/page/privacy?channel=Calendar_0914"}};
        // These are offsets into the dialog text where each clickable span sits, and they must
        // change if the wording moves.
        int[] starts = {7, 14};
        for (int i = 0; i < 2; i++) {
            text.getSpans(starts[i], starts[i] + 1, ClickableSpan.class)[0].onClick(links);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertTrue(intent.getDataString().endsWith(expected[i][1]));
        }

        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Clearing the dialog record means the second start is judged only by its own dialogs, so
        // null shows that the stored agreement kept the dialog away.
        ShadowDialog.reset();
        start();
        assertNull(agreementDialog());
    }

    @Test
    public void disagreeFinishes() {
        MainActivity activity = start();
        agreementDialog().findViewById(R.id.btn_no_agree).performClick();
        assertTrue(activity.isFinishing());
        // With a default of true this passes whether the key is absent or holds true; it fails
        // only if disagreeing stored false.
        assertEquals(true, SPUtil.get(app, "agree_xieyi", true));
    }

    @Test
    public void interstitialForOtherChannelsShowsAtMostTwice() {
        // Changes the CHANNEL meta-data in the installed package info, which moves the app off
        // Calendar_0914.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "Calendar_test");
        for (int i = 1; i <= 3; i++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNull(agreementDialog());
            // Expected counts over launches 1, 2, 3 are 1, 2, 2, so the third launch adds none.
            assertEquals(Math.min(i, 2), SPUtil.get(app, "first_cp_ad_count", 0));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void nativeAdLandsInCalendarContainer() {
        MainActivity activity = start();
        ViewGroup container = activity.adapter.getItem(0).getView().findViewById(R.id.container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The cast throws ClassCastException if the single child is not a NativeExpressADView.
        assertEquals(1, container.getChildCount());
        assertNotNull((NativeExpressADView) container.getChildAt(0));
    }
}

/*
 * Tests the download engine and the market list of MainActivity against a stub server that serves
 * files at apk/<package>.apk. As a download starts, runs, pauses, finishes and its package is
 * installed or removed, a row's button changes between 下载, a percentage, 继续, 安装 and 打开. The static
 * helpers here (await, step, find, row, download and alignExternalStorage) are shared with
 * DownloadPagesTest. DownloadManager is a process-wide singleton, so setUp empties the download
 * root and resets Utils.userPackages before each test. The last test clears the singleton to check
 * what is reloaded after a restart.
 */
package com.lorderen.calendar.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.R;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.download.DownloadTask;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.utils.Utils;
import com.lorderen.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Download from the market list, install and open; notification; downloads persist. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Catalog packages (market rows 0 to 3) and the size the server gives the last one. */
    static final String WEATHER = "org.example.weather", LEDGER = "org.example.ledger", TORCH = "org.example.torch",
            POMODORO = "org.example.pomodoro";
    static final int POMODORO_SIZE = 57344;

    private Application app;
    private String base;

    @Before
    public void setUp() {
        base = Host.prepare().baseUrl();
        app = RuntimeEnvironment.getApplication();
        // With the storage permission granted, a download can write its file without first asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Utils.userPackages is static; nulling it keeps a package list left by an earlier test
        // out of this one.
        Utils.userPackages = null;
        alignExternalStorage();
    }

    /** The download root is fixed when the app first loads it, as on a device; each test's sandbox moves the host's. */
    public static void alignExternalStorage() {
        File dir = new File(DownloadTask.DOWNLOAD_ROOT);
        dir.mkdirs();
        // Deletes files from earlier tests, so each test starts with an empty download root.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // The parent of the download root becomes external storage, so the fixed root stays inside
        // it for this test.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a full looper idle plus 20 ms of real sleep, about 20 seconds,
        // before the final assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper one message at a time, so a state between two of the engine's posts is seen. */
    static void step(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 5000 rounds: a queued message runs on its own, and the thread sleeps 2 ms only
        // when the queue is empty, so worker threads get time to post.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(2);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Recurses into child fragment managers depth first, but only for added fragments, and
            // returns the first match in manager order, or null.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080 × 4000 px so every row of these short lists is
        // bound; findViewHolderForAdapterPosition gives null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A download started the way the update sheet and the web page start one. */
    static DownloadInfo download(String base, String pkg, String name) {
        AppData data = new AppData();
        data.package_name = pkg;
        data.app_name = name;
        data.download_link = base + "apk/" + pkg + ".apk";
        // The package name serves as both task id and tag, and the file name pkg.apk places the
        // file where apk(pkg) looks; addDownloadInfo then records it for the finished-download
        // list.
        DownloadInfo info = DownloadManager.getInstance().addOrResumeTask(pkg, data.download_link, pkg + ".apk", pkg, data);
        DownloadManager.addDownloadInfo(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    private RecyclerView marketList() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.nav_view.setSelectedItemId(R.id.navigation_software);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(main.getSupportFragmentManager(), RecommendAppFragment.class).recyclerView;
        // Waits for the server's four catalog rows to fill the market list.
        await(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    private static TextView button(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.downbtn);
    }

    private static File apk(String pkg) {
        return new File(DownloadTask.DOWNLOAD_ROOT, pkg + ".apk");
    }

    /** The system installs a user app with a launcher activity and tells the apps. */
    private void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The broadcast follows the package manager change, so a receiver that checks the package
        // finds it installed; idling delivers the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void marketDownloadInstallsThroughFileProviderAndInstalledAppOpens() throws Exception {
        // Installing TORCH before the list loads makes its row, row 2, show 打开 from the start.
        install(TORCH);
        RecyclerView list = marketList();
        assertEquals("打开", button(list, 2).getText().toString());
        button(list, 2).performClick();
        assertEquals(TORCH, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        button(list, 0).performClick();
        // The label becomes 安装 once the download has finished; 24576 bytes is the length the stub
        // server serves for this package.
        await(() -> "安装".contentEquals(button(list, 0).getText()));
        assertEquals(24576, apk(WEATHER).length());

        // Clicking 安装 starts ACTION_VIEW with the apk MIME type and a content URI from the app's
        // FileProvider authority, with a read grant so the installer can open the file.
        button(list, 0).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lorderen.calendar.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + WEATHER + ".apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // installed while the app runs: the row opens it; removed: the row offers the file again
        install(WEATHER);
        // A PACKAGE_ADDED broadcast while the list is showing changes the row to 打开, which then
        // launches the package.
        assertEquals("打开", button(list, 0).getText().toString());
        button(list, 0).performClick();
        assertEquals(WEATHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // After the package is removed and PACKAGE_REMOVED is broadcast, the row offers 安装 again
        // because the downloaded file is still there.
        shadowOf(app.getPackageManager()).deletePackage(WEATHER);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", WEATHER, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装", button(list, 0).getText().toString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void eachRowFollowsItsOwnDownloadThroughRebindsSearchAndClear() throws Exception {
        RecyclerView list = marketList();
        button(list, 3).performClick();
        // Waits until row 3 shows a percentage before starting row 1, so two downloads run at the
        // same time.
        step(() -> button(list, 3).getText().toString().endsWith("%"));
        button(list, 1).performClick();
        // frames and change animations run as on a device, so view holders pass from row to row
        DownloadManager manager = DownloadManager.getInstance();
        // Waits until both tasks reach state 2, the state a finished task is shown to have in the
        // restart test.
        for (int i = 0; i < 500 && (manager.tasks.get(LEDGER).state != 2 || manager.tasks.get(POMODORO).state != 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A further 500 ms of looper time lets pending animations and rebinds settle before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("安装", button(list, 1).getText().toString());
        assertEquals("安装", button(list, 3).getText().toString());
        // Row 1's button must open the LEDGER file, showing that its view holder did not take on
        // the other download.
        button(list, 1).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/" + LEDGER + ".apk"));

        RecommendAppFragment market = find(((MainActivity) list.getContext()).getSupportFragmentManager(), RecommendAppFragment.class);
        // Searching for 随手 narrows the list to the single ledger row, which keeps its 安装 state;
        // clearing the search brings back every row, with never-downloaded row 0 showing 下载.
        market.edit_query.setText("随手");
        market.edit_query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("安装", button(list, 0).getText().toString());
        market.iv_clear_search.performClick();
        assertEquals("下载", button(market.recyclerView, 0).getText().toString());
        assertEquals("安装", button(market.recyclerView, 1).getText().toString());
        assertEquals("安装", button(market.recyclerView, 3).getText().toString());
    }

    @Test
    public void pauseResumeEndsWithWholeFileAndNotificationListsRunningDownloads() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        RecyclerView list = marketList();
        button(list, 3).performClick();
        File file = apk(POMODORO);
        // Waits up to about five seconds for the first bytes, then pauses the POMODORO task
        // directly.
        for (int i = 0; i < 5000 && file.length() == 0; i++) {
            Thread.sleep(1);
        }
        DownloadManager.getInstance().tasks.get(POMODORO).pause();
        // The 100 ms lets the worker stop writing before the length is read; a partial file must
        // be strictly between 0 and the full size.
        Thread.sleep(100);
        long partial = file.length();
        assertTrue(partial > 0 && partial < POMODORO_SIZE);
        await(() -> "继续".contentEquals(button(list, 3).getText()));
        // A paused download posts no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        button(list, 3).performClick();
        // After the resume, notification 10000 lists the running downloads in EXTRA_TEXT_LINES;
        // step catches the moment it holds exactly one line, the POMODORO file name.
        step(() -> {
            Notification shown = shadowOf(nm).getNotification(10000);
            CharSequence[] lines = shown == null ? null : shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            return lines != null && lines.length == 1 && (POMODORO + ".apk").contentEquals(lines[0]);
        });
        await(() -> "安装".contentEquals(button(list, 3).getText()));
        // Builds the expected content as byte i = i × 31 + POMODORO.hashCode(), truncated to a
        // byte; comparing the whole file shows the resumed download continued at the right offset,
        // with no gap or repeat.
        byte[] expected = new byte[POMODORO_SIZE];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + POMODORO.hashCode());
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // Once nothing is running, the notification is gone.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void finishedDownloadAndAppRecordComeBackAfterRestart() throws Exception {
        DownloadInfo info = download(base, TORCH, "手电筒");
        await(info::isCompleted);
        DownloadManager before = DownloadManager.getInstance();

        // Clearing the private static instance field makes getInstance build a new manager, which
        // must reload the persisted records as it would after a restart.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadManager after = DownloadManager.getInstance();
        assertNotSame(before, after);

        DownloadInfo loaded = after.getInfos().get(0);
        assertNotSame(info, loaded);
        assertEquals(TORCH, loaded.taskId);
        assertTrue(loaded.isCompleted());
        // 20480 is the length the stub server serves for TORCH, restored from the record without
        // downloading again.
        assertEquals(20480, loaded.contentLength);
        assertEquals(apk(TORCH).getPath(), loaded.path);
        DownloadTask task = after.tasks.get(TORCH);
        assertEquals(2, task.state);
        assertEquals("手电筒", task.appData.app_name);
        assertEquals(base + "apk/" + TORCH + ".apk", task.appData.download_link);

        // a task made now sorts after the restored one; a task without a file name is refused
        after.addOrResumeTask(WEATHER, base + "apk/" + WEATHER + ".apk", WEATHER + ".apk", WEATHER, new AppData());
        // The newly added task is listed after the restored one, at index 1.
        assertEquals(WEATHER, after.getTasks().get(1).taskId);
        assertThrows(IllegalArgumentException.class,
                () -> after.newTaskBuilder(LEDGER, base + "apk/" + LEDGER + ".apk", null, LEDGER, new AppData()).build());
    }
}

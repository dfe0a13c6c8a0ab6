package com.lorderen.calendar.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** J11 download from the market list, install and open; J14 notification; J19 downloads persist. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Catalog packages (market rows 0, 2 and 3) and the size the server gives the last one. */
    static final String WEATHER = "org.example.weather", TORCH = "org.example.torch", POMODORO = "org.example.pomodoro";
    static final int POMODORO_SIZE = 57344;

    private Application app;
    private String base;

    @Before
    public void setUp() {
        base = Host.prepare().baseUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utils.userPackages = null;
        alignExternalStorage();
    }

    /** The download root is fixed when the app first loads it, as on a device; each test's sandbox moves the host's. */
    static void alignExternalStorage() {
        File dir = new File(DownloadTask.DOWNLOAD_ROOT);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper one message at a time, so a state between two of the engine's posts is seen. */
    static void step(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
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
        DownloadInfo info = DownloadManager.getInstance().addOrResumeTask(pkg, data.download_link, pkg + ".apk", pkg, data);
        DownloadManager.addDownloadInfo(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    private RecyclerView marketList() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.nav_view.setSelectedItemId(R.id.navigation_software);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = find(main.getSupportFragmentManager(), RecommendAppFragment.class).recyclerView;
        await(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    private static TextView button(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.downbtn);
    }

    private static File apk(String pkg) {
        return new File(DownloadTask.DOWNLOAD_ROOT, pkg + ".apk");
    }

    @Test
    public void marketDownloadInstallsThroughFileProviderAndInstalledAppOpens() throws Exception {
        PackageInfo torch = new PackageInfo();
        torch.packageName = TORCH;
        torch.applicationInfo = new ApplicationInfo();
        torch.applicationInfo.packageName = TORCH;
        shadowOf(app.getPackageManager()).installPackage(torch);
        ComponentName launcher = new ComponentName(TORCH, TORCH + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        RecyclerView list = marketList();
        assertEquals("打开", button(list, 2).getText().toString());
        button(list, 2).performClick();
        assertEquals(TORCH, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        button(list, 0).performClick();
        await(() -> "安装".contentEquals(button(list, 0).getText()));
        assertEquals(24576, apk(WEATHER).length());

        button(list, 0).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lorderen.calendar.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + WEATHER + ".apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pauseResumeEndsWithWholeFileAndNotificationListsRunningDownloads() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        RecyclerView list = marketList();
        button(list, 3).performClick();
        File file = apk(POMODORO);
        for (int i = 0; i < 5000 && file.length() == 0; i++) {
            Thread.sleep(1);
        }
        DownloadManager.getInstance().tasks.get(POMODORO).pause();
        Thread.sleep(100);
        long partial = file.length();
        assertTrue(partial > 0 && partial < POMODORO_SIZE);
        await(() -> "继续".contentEquals(button(list, 3).getText()));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        button(list, 3).performClick();
        step(() -> {
            Notification shown = shadowOf(nm).getNotification(10000);
            CharSequence[] lines = shown == null ? null : shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            return lines != null && lines.length == 1 && (POMODORO + ".apk").contentEquals(lines[0]);
        });
        await(() -> "安装".contentEquals(button(list, 3).getText()));
        byte[] expected = new byte[POMODORO_SIZE];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + POMODORO.hashCode());
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void finishedDownloadAndAppRecordComeBackAfterRestart() throws Exception {
        DownloadInfo info = download(base, TORCH, "手电筒");
        await(info::isCompleted);
        DownloadManager before = DownloadManager.getInstance();

        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadManager after = DownloadManager.getInstance();
        assertNotSame(before, after);

        DownloadInfo loaded = after.getInfos().get(0);
        assertNotSame(info, loaded);
        assertEquals(TORCH, loaded.taskId);
        assertTrue(loaded.isCompleted());
        assertEquals(20480, loaded.contentLength);
        assertEquals(apk(TORCH).getPath(), loaded.path);
        DownloadTask task = after.tasks.get(TORCH);
        assertEquals(2, task.state);
        assertEquals("手电筒", task.appData.app_name);
        assertEquals(base + "apk/" + TORCH + ".apk", task.appData.download_link);
    }
}

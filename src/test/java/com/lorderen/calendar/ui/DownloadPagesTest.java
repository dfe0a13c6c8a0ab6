/*
 * Checks the two pages under MainActivity's download tab: the list of running downloads and the
 * list of finished ones. Downloads are started through DownloadTest's helpers against the stub
 * server. openPage builds MainActivity, selects the download tab, moves the DownloadFragment pager
 * to the given page and returns that page's fragment. confirm presses the positive button of the
 * most recent AlertDialog and lets the main looper run. setUp empties the download root before
 * every test, so files left by earlier tests do not show up as downloads.
 */
package com.lorderen.calendar.ui;

import static com.lorderen.calendar.ui.DownloadTest.await;
import static com.lorderen.calendar.ui.DownloadTest.download;
import static com.lorderen.calendar.ui.DownloadTest.find;
import static com.lorderen.calendar.ui.DownloadTest.row;
import static com.lorderen.calendar.ui.DownloadTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.R;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Downloading page, downloaded page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPagesTest {

    private String base;
    private MainActivity main;

    @Before
    public void setUp() {
        base = Host.prepare().baseUrl();
        // Empties the download root and points the shadowed external storage at it, so leftover
        // apk files cannot appear as finished downloads.
        DownloadTest.alignExternalStorage();
    }

    private <T extends Fragment> T openPage(Class<T> type, int page) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.nav_view.setSelectedItemId(R.id.navigation_download);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching pages without smooth scrolling and then idling makes sure the target page's
        // fragment exists before find looks it up.
        find(main.getSupportFragmentManager(), DownloadFragment.class).pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return find(main.getSupportFragmentManager(), type);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runningDownloadIsListedWithProgressAndLeavesOnFinish() throws Exception {
        View page = openPage(DownloadingFragment.class, 0).getView();
        RecyclerView list = page.findViewById(R.id.downloading_recycler_view);
        // With nothing running, the page shows its empty hint.
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloading_hint).getVisibility());

        DownloadInfo info = download(base, DownloadTest.POMODORO, "番茄钟");
        // step runs the looper one message at a time so the row is caught while the download is
        // still in progress; a full idle could let the download finish and the row leave before
        // any check.
        step(() -> row(list, 0) != null
                && ((ProgressBar) row(list, 0).findViewById(R.id.downloading_progress)).getProgress() > 0);
        View row = row(list, 0);
        assertEquals(DownloadTest.POMODORO + ".apk", ((TextView) row.findViewById(R.id.downloading_name)).getText().toString());
        // While the download runs, its button shows a percentage.
        assertTrue(((TextView) row.findViewById(R.id.downloading_button)).getText().toString().endsWith("%"));

        // Once the download completes, its row leaves the running list and the empty hint shows
        // again.
        await(info::isCompleted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloading_hint).getVisibility());
    }

    @Test
    public void finishedDownloadsListDeleteManageSelectAllAndEmptyHint() throws Exception {
        DownloadInfo weather = download(base, DownloadTest.WEATHER, "晴天天气");
        DownloadInfo torch = download(base, DownloadTest.TORCH, "手电筒");
        // Both downloads complete before the page opens, so the list is built with two rows.
        await(() -> weather.isCompleted() && torch.isCompleted());

        View page = openPage(DownloadedFragment.class, 1).getView();
        RecyclerView list = page.findViewById(R.id.download_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // Row 0 is expected to show the first record from getInfos(), so the following checks
        // compare the row with that record.
        DownloadInfo shown = DownloadManager.getInstance().getInfos().get(0);
        assertEquals(shown.name, ((TextView) first.findViewById(R.id.download_name)).getText().toString());
        // The timestamp is createTime formatted as yyyy-MM-dd HH:mm in the China locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(shown.createTime),
                ((TextView) first.findViewById(R.id.download_timestamp)).getText().toString());
        // Sizes appear in megabytes to one decimal place; a stub file such as 24576 bytes is 24576
        // / 1048576 ≈ 0.02 MB, which shows as 0.0MB.
        assertEquals("0.0MB", ((TextView) first.findViewById(R.id.download_size)).getText().toString());
        assertEquals(R.drawable.format_apk,
                shadowOf(((ImageView) first.findViewById(R.id.download_icon)).getDrawable()).getCreatedFromResId());

        // This opens the delete confirmation for row 0; the answer comes only after another
        // download has finished.
        first.findViewById(R.id.download_close).performClick();
        // a download finishes and is listed at the top while the dialog is open
        DownloadInfo ledger = download(base, DownloadTest.LEDGER, "随手记账");
        await(ledger::isCompleted);
        // Confirming deletes the row that was asked about, not the newly listed one: the count
        // goes from 3 to 2, the ledger download sits on top, and the deleted record's task is gone
        // from the manager.
        confirm();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, DownloadManager.getInstance().getInfos().size());
        assertNull(DownloadManager.getInstance().tasks.get(shown.taskId));
        assertEquals(ledger.name, ((TextView) row(list, 0).findViewById(R.id.download_name)).getText().toString());

        View footer = page.findViewById(R.id.download_footer);
        // Manage mode shows the footer; the back key returns true, meaning the activity consumed
        // it, and leaves manage mode.
        page.findViewById(R.id.download_manager).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, footer.getVisibility());

        page.findViewById(R.id.download_manager).performClick();
        TextView select = page.findViewById(R.id.download_select);
        // Select all switches the label to 全不选 and checks each row's box.
        select.performClick();
        assertEquals("全不选", select.getText().toString());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.download_checkbox)).isChecked());
        // Deleting everything and confirming empties both the list and the manager, and the empty
        // hint shows again.
        page.findViewById(R.id.download_delete).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DownloadManager.getInstance().getInfos().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_hint).getVisibility());
    }
}

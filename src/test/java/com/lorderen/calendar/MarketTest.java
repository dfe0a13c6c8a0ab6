/*
 * Robolectric tests of the app-market side of MainActivity and AppDetailActivity, run against a
 * stub server whose app list is expected to match the stubs/catalog.json resource loaded in setUp.
 * The tests reach the software page through the bottom navigation and find fragments by walking
 * the fragment tree. They force a tall layout on a RecyclerView so that every row exists, then
 * read text out of the rows. They cover the recommend list, its impression reports and search, and
 * the detail page with its download button states and package broadcasts. They also cover
 * launcher-package and size lookups, and the split of installed apps into the user and
 * preinstalled tabs. Installed packages are faked through the shadow package manager.
 */
package com.lorderen.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.ui.AppDetailActivity;
import com.lorderen.calendar.ui.DownloadTest;
import com.lorderen.calendar.ui.MainActivity;
import com.lorderen.calendar.ui.RecommendAppFragment;
import com.lorderen.calendar.ui.SoftwareManageFragment;
import com.lorderen.calendar.utils.ApkTool;
import com.lorderen.calendar.utils.AppSizeUtils;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Market list and search, detail page, software manager tabs. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private StubServer server;
    private Application app;
    private final List<JsonObject> catalog = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // Granted for every test, so storage writes made by downloads are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Expected names, versions, sizes and row order all come from this catalog rather than
        // from literals in the tests.
        try (InputStreamReader in = new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("stubs/catalog.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("apps")) {
                catalog.add(e.getAsJsonObject());
            }
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Returns after at most 100 rounds of about 30 ms, whether or not the condition held, so
        // callers must check the result themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // The last idle runs work posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type, int position) {
        for (Fragment f : fm.getFragments()) {
            Bundle args = f.getArguments();
            // Depth-first search; position 0 accepts the first fragment of the type, and any other
            // value needs a matching "position" argument, e.g. 2 picks the tab whose arguments
            // hold 2. A tab with argument 0 can therefore not be singled out.
            if (type.isInstance(f) && (position == 0 || args != null && args.getInt("position") == position)) {
                return type.cast(f);
            }
            // Only fragments that are added are searched for children.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type, position) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Main screen on the software page, with the given tab of the software manager selected. */
    private MainActivity openSoftware(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_software);
        // Idling after each selection lets the fragment transactions commit before the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Lays the list out tall enough for every row and returns the rows' text views with the given id. */
    private static List<String> texts(RecyclerView list, int id) {
        // A 6000-pixel-tall layout binds all rows at once, so child index i is adapter position i,
        // which the row lookups below rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain a TextView with this id, or the cast or the getText call
            // fails.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (JsonObject a : catalog) {
            names.add(a.get("app_name").getAsString());
        }
        return names;
    }

    @Test
    public void listSearchClearAndImpressions() throws Exception {
        int shown = server.hitCount("rpt/s");
        // Tab 0 of the software page holds the recommend list.
        RecommendAppFragment market = find(openSoftware(0).getSupportFragmentManager(), RecommendAppFragment.class, 0);
        RecyclerView list = market.recyclerView;
        await(() -> list.getAdapter().getItemCount() == catalog.size());
        assertEquals(names(), texts(list, R.id.ItemTitle));
        assertIconLoaded(list.getChildAt(1).findViewById(R.id.appicon));
        JsonObject last = catalog.get(catalog.size() - 1);
        int row = catalog.size() - 1;
        assertEquals(last.get("version_name").getAsString(),
                ((TextView) list.getChildAt(row).findViewById(R.id.memo)).getText().toString());
        // The expected size is the byte count divided by 1024 twice, with one decimal, e.g.
        // 5242880 gives 5.0MB; Locale.US fixes the decimal point.
        assertEquals(String.format(Locale.US, "%.1fMB", Float.parseFloat(last.get("file_size").getAsString()) / 1024 / 1024),
                ((TextView) list.getChildAt(row).findViewById(R.id.ItemText_star)).getText().toString());

        // one impression per app, none again when the rows are bound anew
        await(() -> server.hitCount("rpt/s") - shown >= catalog.size());
        // Rebinding every row and then waiting 300 ms gives any repeated report time to reach the
        // server before the count is checked.
        list.getAdapter().notifyDataSetChanged();
        texts(list, R.id.ItemTitle);
        Thread.sleep(300);
        assertEquals(catalog.size(), server.hitCount("rpt/s") - shown);

        String wanted = catalog.get(1).get("app_name").getAsString();
        int searches = server.hitCount("app/search");
        market.edit_query.setText(wanted);
        // Calling onEditorAction with the search action acts like pressing the keyboard's search
        // key.
        market.edit_query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(wanted), texts(list, R.id.ItemTitle));

        market.edit_query.setText("   ");
        market.edit_query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A blank query sends no request: the search count has risen by only one in total, and the
        // list still shows the earlier result.
        assertEquals(searches + 1, server.hitCount("app/search"));
        assertEquals(Collections.singletonList(wanted), texts(list, R.id.ItemTitle));

        market.iv_clear_search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", market.edit_query.getText().toString());
        // Clearing empties the box and shows the full catalog again after a single looper idle,
        // with no wait for the network.
        assertEquals(names(), texts(market.recyclerView, R.id.ItemTitle));
    }

    @Test
    public void rowOpensDetailPage() throws Exception {
        MainActivity main = openSoftware(0);
        RecyclerView list = find(main.getSupportFragmentManager(), RecommendAppFragment.class, 0).recyclerView;
        await(() -> list.getAdapter().getItemCount() == catalog.size());
        texts(list, R.id.ItemTitle);
        // Robolectric records the started intent instead of launching the activity, so the detail
        // page is then built by hand from that intent.
        list.getChildAt(0).findViewById(R.id.AppListItem).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());

        JsonObject first = catalog.get(0);
        int asked = server.hitCount("app/detail");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.detail_head_app_name_textview);
        await(() -> name.getText().length() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the extra wait, the page has asked for the app's details exactly once.
        assertEquals(1, server.hitCount("app/detail") - asked);
        assertTrue(!detail.isFinishing());
        assertIconLoaded(detail.findViewById(R.id.detail_head_app_icon_imageview));
        assertEquals(first.get("app_name").getAsString(), name.getText().toString());
        assertEquals(first.get("version_name").getAsString(), ((TextView) detail.findViewById(R.id.vname)).getText().toString());
        assertEquals(String.format(Locale.US, "%.1fMB", Float.parseFloat(first.get("file_size").getAsString()) / 1024 / 1024),
                ((TextView) detail.findViewById(R.id.size)).getText().toString());
        TextView desc = detail.findViewById(R.id.app_desc_text);
        assertNotNull(desc);
        assertEquals(first.get("desc").getAsString(), desc.getText().toString());

        // the page's button follows the download it starts: percentage, pause, resume, install
        DownloadTest.alignExternalStorage();
        // The labels checked below are the literal button texts: 继续 after pausing and 安装 once the
        // file is complete.
        TextView button = detail.findViewById(R.id.detail_download_button);
        button.performClick();
        await(() -> button.getText().toString().endsWith("%"));
        button.performClick();
        await(() -> "继续".contentEquals(button.getText()));
        button.performClick();
        await(() -> "安装".contentEquals(button.getText()));

        // installed and removed while the page is open
        String pkg = first.get("package_name").getAsString();
        // The open page is expected to read 打开 after the package-added broadcast, which is sent by
        // hand following the fake install.
        install(pkg, "", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", button.getText().toString());
        // A page built after the install finds the package on its own and starts out on 打开.
        AppDetailActivity again = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView againButton = again.findViewById(R.id.detail_download_button);
        await(() -> "打开".contentEquals(againButton.getText()));
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
        // After removal and its broadcast, the first page goes back to 安装 because its downloaded
        // file is still there.
        assertEquals("安装", button.getText().toString());

        // the page opened while the app was installed offers the downloaded file once it is removed
        shadowOf(app).clearNextStartedActivities();
        againButton.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/" + pkg + ".apk"));
    }

    /** The server's icon, not the placeholder drawn from the app's resources, shows in the view. */
    private static void assertIconLoaded(ImageView view) throws InterruptedException {
        // A drawable created from ic_launcher is the placeholder; a drawable decoded from the
        // server's icon has a different source, so it passes.
        BooleanSupplier loaded = () -> view.getDrawable() != null
                && shadowOf(view.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher;
        await(loaded);
        assertTrue(loaded.getAsBoolean());
    }

    @Test
    public void unknownPackageClosesDetailPage() throws Exception {
        AppData unknown = new AppData();
        unknown.package_name = "org.example.nowhere";
        // A package name that matches nothing in the catalog; the page is expected to finish
        // itself.
        Intent intent = new Intent(app, AppDetailActivity.class).putExtra("pn", unknown.package_name).putExtra("appData", unknown);
        FragmentActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        await(detail::isFinishing);
        assertTrue(detail.isFinishing());
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A fixed version name, which the user tab shows as the version text.
        info.versionName = "2.5";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks a preinstalled app; 0 makes it a user app.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void launcherPackagesAndSizes() {
        install("org.example.mine", "我的应用", 0);
        install("org.example.tool", "工具", 0);
        ComponentName launcher = new ComponentName("org.example.mine", "org.example.mine.Main");
        ComponentName main = new ComponentName("org.example.tool", "org.example.tool.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The tool app's activity has ACTION_MAIN but no LAUNCHER category, so it must not be
        // listed.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
        List<?> names = ApkTool.getLauncherPackageNames(app);
        assertTrue(names.contains("org.example.mine"));
        assertTrue(!names.contains("org.example.tool"));

        // a removable volume with a short id, as a FAT card has
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("public:8,1",
                new File("/storage/1234-ABCD"), "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setFsUuid("1234-ABCD").setIsRemovable(true).build());
        // Only checks that the size lookup runs without throwing while this volume is present; the
        // callback ignores its results.
        AppSizeUtils.getInstance().getPackageSize(app, "org.example.mine", (pkg, cache, data, code) -> { });
    }

    private List<String> softwareNames(MainActivity main, int position) {
        SoftwareManageFragment tab = find(main.getSupportFragmentManager(), SoftwareManageFragment.class, position);
        // Each tab has its own list with the same id, so the list is looked up inside that tab's
        // view.
        RecyclerView list = tab.getView().findViewById(R.id.software_list);
        return texts(list, R.id.software_name);
    }

    @Test
    public void softwareManagerSplitsUserAndPreinstalledApps() throws Exception {
        install("org.example.mine", "我的应用", 0);
        install("org.example.builtin", "系统应用", ApplicationInfo.FLAG_SYSTEM);
        ComponentName launcher = new ComponentName("org.example.mine", "org.example.mine.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MainActivity main = openSoftware(1);
        // Tab 1 lists user apps and tab 2 preinstalled ones, told apart by FLAG_SYSTEM.
        List<String> user = softwareNames(main, 1);
        assertTrue(user.contains("我的应用"));
        assertTrue(!user.contains("系统应用"));
        RecyclerView list = find(main.getSupportFragmentManager(), SoftwareManageFragment.class, 1)
                .getView().findViewById(R.id.software_list);
        // texts laid out every row, so the row index matches the name's index in the returned
        // list.
        View row = list.getChildAt(user.indexOf("我的应用"));
        assertEquals("2.5", ((TextView) row.findViewById(R.id.software_version)).getText().toString());
        row.performClick();
        // Tapping a user app's row launches that app by its package.
        assertEquals("org.example.mine", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Lets the tab switch commit before its fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> preinstalled = softwareNames(main, 2);
        assertTrue(preinstalled.contains("系统应用"));
        assertTrue(!preinstalled.contains("我的应用"));
    }
}

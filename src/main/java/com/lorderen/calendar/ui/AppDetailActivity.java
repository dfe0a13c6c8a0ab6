/*
 * Shows one app's details and drives its download, install and launch button. initViews reads the
 * intent extras (an empty package name ends the activity), takes a snapshot of the download
 * manager's tasks and completed downloads, and registers a receiver for progress, update and
 * install broadcasts. initData then asks AppPresenter for the details, which arrive in
 * showAppDetail and are passed to bindAppData. bindAppData fills the header, adds the description
 * fragment, picks the first button state and attaches the click handler. onResume and the receiver
 * keep the button in step with later changes.
 */
package com.lorderen.calendar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorderen.app.App;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.activity.BaseActivity;
import com.lorderen.calendar.bean.AppDataListDTO;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.download.DownloadTask;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.utils.Logger;
import com.lorderen.calendar.utils.NetUtils;
import com.lorderen.calendar.utils.Utils;
import com.lorderen.calendar.widget.DownloadProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AppDetailActivity extends BaseActivity implements AppView {

    ImageView appIconView;
    TextView appNameView;
    DownloadProgressButton downloadButton;
    LinearLayout headLayout;
    View loadingView;
    View mainView;
    TextView sizeView;
    TextView versionView;
    /**
     * Server result set by showAppDetail; it stays null until then, which onResume, bindAppData
     * and the receiver all check before using it.
     */
    AppData appData;
    /**
     * AppData passed in the intent; only its rpt_ report fields are used, copied onto the server
     * result and then dropped.
     */
    AppData pendingAppData;
    /**
     * Task for this app, taken from the manager's map, from the task list by name, or built on
     * click; the receiver writes broadcast states into it.
     */
    DownloadTask currentTask;
    MyBroadcastReceiver receiver;
    private String appId;
    /**
     * Refreshed in onResume and on the update broadcast; membership of appData.package_name
     * decides both state 6 and the launch path on click.
     */
    private HashSet<String> installedPackages;
    private String packageName;
    private AppPresenter presenter;
    DownloadManager downloadManager;
    /**
     * Snapshot of the manager's task list taken in initViews and searched only by findTask.
     */
    private List<DownloadTask> tasks;
    /**
     * Holds only the infos that were completed when initViews ran and is never refreshed, so a
     * download that finishes later is not found here.
     */
    private List<DownloadInfo> completedDownloads = new ArrayList<>();
    private AppDescFragment descFragment = null;

    /**
     * The extra keys "id", "pn" and "appData" must match the ones initViews reads.
     */
    public static void start(Context context, String id, String pkg, AppData appData) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pn", pkg);
        intent.putExtra("appData", appData);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_detail;
    }

    @Override
    public void showAppList(List<AppData> list) {

    }

    @Override
    public void showAppDataList(AppDataListDTO appData) {

    }

    /**
     * A null here means the presenter's request failed or returned a non-1 status, so the screen
     * closes. Otherwise the rpt_ fields from the intent's AppData overwrite the server's, because
     * the report calls in bindAppData and the click handler read them from appData.
     */
    @Override
    public void showAppDetail(AppData appData) {
        if (appData == null) {
            finish();
            return;
        }
        mainView.setVisibility(View.VISIBLE);
        this.appData = appData;
        this.appData.rpt_db = pendingAppData.rpt_db;
        this.appData.rpt_a = pendingAppData.rpt_a;
        this.appData.rpt_c = pendingAppData.rpt_c;
        this.appData.rpt_dc = pendingAppData.rpt_dc;
        this.appData.rpt_dp = pendingAppData.rpt_dp;
        this.appData.rpt_ib = pendingAppData.rpt_ib;
        this.appData.rpt_ic = pendingAppData.rpt_ic;
        this.appData.rpt_s = pendingAppData.rpt_s;
        pendingAppData = null;
        hideDialog();
        bindAppData();
    }

    @Override
    protected void initData() {
        presenter = new AppPresenter();
        presenter.attachView(this);
        Logger.logError("initData====================" + packageName);
        presenter.loadAppDetail(appId, packageName);
    }

    @Override
    protected void initViews() {
        installedPackages = Utils.getUserPackages();
        loadingView = findViewById(R.id.loading);
        mainView = findViewById(R.id.main);
        // Returning this early leaves receiver null, which onDestroy checks before unregistering.
        if (getIntent() == null) {
            finish();
            return;
        }
        packageName = getIntent().getStringExtra("pn");
        appId = getIntent().getStringExtra("id");
        pendingAppData = (AppData) getIntent().getSerializableExtra("appData");
        // packageName goes into the detail request and into every installApk call, so the activity
        // cannot go on without it.
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }
        downloadManager = DownloadManager.getInstance();
        tasks = downloadManager.getTasks();
        Logger.logError("haveTask=" + tasks.size());
        List<DownloadInfo> downloads = downloadManager.getInfos();
        // Only completed infos are kept; hasDownloadedFile later matches them by taskId against
        // appData.getIdentity().
        for (DownloadInfo download : downloads) {
            if (!download.isCompleted()) {
                continue;
            }
            completedDownloads.add(download);
        }
        Logger.logError("downloads=" + completedDownloads.size());
        // Registered here and unregistered in onDestroy; MyBroadcastReceiver handles all three
        // actions.
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("my_download_action");
        intentFilter.addAction("com.yos.app.update_action");
        intentFilter.addAction("com.yos.app.install_action");
        registerReceiver(receiver, intentFilter);
        appIconView = findViewById(R.id.detail_head_app_icon_imageview);
        appNameView = findViewById(R.id.detail_head_app_name_textview);
        versionView = findViewById(R.id.vname);
        sizeView = findViewById(R.id.size);
        headLayout = findViewById(R.id.appdetail_head);
        downloadButton = findViewById(R.id.detail_download_button);
    }

    @Override
    public void hideDialog() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.hasInstalledPackages(this)) {
            installedPackages = Utils.getUserPackages();
        }
        if (appData != null) {
            if (installedPackages.contains(appData.package_name)) {
                downloadButton.setState(6);
            } else {
                downloadButton.setState(appData.state);
            }
        }
    }

    @Override
    public void showDialog() {
        showLoadingView();
    }

    /**
     * Hides the main view; showAppDetail makes it visible again.
     */
    void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
    }

    private void bindAppData() {
        if (appData == null) return;
        appNameView.setText(appData.app_name);
        Glide.with(this).load(appData.icon)
                .apply(RequestOptions.centerCropTransform().placeholder(App.defaultIcon)
                        .fallback(App.defaultIcon)
                        .error(App.defaultIcon))
                .into(appIconView);
        versionView.setText(appData.version_name);
        // 单位字节
        float mb = Float.valueOf(appData.file_size);
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        sizeView.setText(String.format(Locale.US, "%.1fMB", mb / (1024 * 1024)));
        descFragment = AppDescFragment.newInstance(this, appData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, descFragment);
        transaction.commit();

        // 检查自己是否已安装。
        if (!installedPackages.contains(appData.package_name)) {
            Logger.logError("!!!!!!!!!!!!!已安装");
            currentTask = DownloadManager.getInstance().tasks.get(appData.getIdentity());
            if (currentTask != null) {
                Logger.logError("task!=null");
                downloadButton.setState(currentTask.state);
            }
            if (currentTask == null) {//如果已下载列表中不存在，则去任务列表中找一下
                currentTask = findTask(tasks, appData.package_name);
                Logger.logError("task!=null 222");
                if (currentTask != null) {
                    // When the task found by name is in state 2 and its file is readable, the
                    // rpt_dc report is sent and installation starts right away, with appData.state
                    // set to 10.
                    if (currentTask.state == 2) {
                        NetUtils.sendReport(App.getContext(), appData.rpt_dc);
                        File file = new File(currentTask.path);
                        if (file.exists() && file.canRead()) {
                            appData.state = 10;
                            downloadButton.setState(10);
                            Utils.installApk(this, file.getAbsolutePath(), currentTask.taskId, currentTask.url, currentTask.name, packageName, appData);
                        }
                    }
                    // This runs after the install branch, so the button ends on the task's own
                    // state while appData.state stays 10.
                    downloadButton.setState(currentTask.state);
                }
            }
            if (hasDownloadedFile(completedDownloads, appData.getIdentity())) {
                Logger.logError("已经下载完成");
                downloadButton.setState(2);
            }
        } else {
            // The installed package gets state 6, which the click handler answers by launching the
            // app.
            Logger.logError("已安装");
            downloadButton.setState(6);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above without storage permission, the first click only requests it
                // and returns, so the user has to click again once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);//申请权限的函数要求SDK版本在23以上
                    return;
                }

                Logger.logError("onClick");
                if (installedPackages.contains(appData.package_name)) {
                    Utils.launchApp(AppDetailActivity.this, appData.package_name);
                    return;
                }

                // Installs from currentTask.path, not from the download info's path, and returns
                // even when the file is unreadable, so no new task is built in that case.
                if (currentTask != null && hasDownloadedFile(completedDownloads, appData.getIdentity())) {
                    Logger.logError("已经下载完成");
                    File file = new File(currentTask.path);
                    if (file.exists() && file.canRead()) {
                        appData.state = 10;
                        downloadButton.setState(10);
                        Utils.installApk(App.getContext(), file.getAbsolutePath(), currentTask.taskId, currentTask.url, currentTask.name, packageName, currentTask.appData);
                    }
                    return;
                }


                // Read again on every click so that a task added to the manager since bindAppData
                // ran is used instead of creating a second one.
                currentTask = DownloadManager.getInstance().tasks.get(appData.getIdentity());

                if (currentTask == null) {
                    Logger.logError("task == null");
                    // The file name falls back in order: package_name + ".apk", then app_name +
                    // ".apk", then the current milliseconds + ".apk", so it is never empty.
                    String filename = null;
                    if (!TextUtils.isEmpty(appData.package_name)) {
                        filename = appData.package_name + ".apk";
                    }
                    if (TextUtils.isEmpty(filename) && !TextUtils.isEmpty(appData.app_name)) {
                        filename = appData.app_name + ".apk";
                    }
                    if (TextUtils.isEmpty(filename)) {
                        filename = System.currentTimeMillis() + ".apk";
                    }

                    // The task key is the package name, or the download link when the package name
                    // is empty.
                    String taskKey = !TextUtils.isEmpty(appData.package_name) ? appData.package_name : appData.download_link;

                    DownloadTask.Builder taskBuilder = DownloadManager.getInstance().newTaskBuilder(taskKey, appData.download_link, filename, packageName, appData);
                    taskBuilder.setExtras(appData.icon);

                    currentTask = taskBuilder.build();
                    // The AppData is stored under its identity, and the DownloadInfo returned by
                    // addTask is passed to addDownloadInfo.
                    App.appDataMap.put(appData.getIdentity(), appData);
                    DownloadInfo downloadInfo = DownloadManager.getInstance().addTask(currentTask);
                    DownloadManager.addDownloadInfo(AppDetailActivity.this, downloadInfo);
                    Logger.logError("开始下载" + appData.download_link);
                    Logger.logError("map size=" + DownloadManager.getInstance().tasks.size());

                    // The rpt_c report is sent before rpt_db, with a 100 ms pause on the click
                    // thread between them.
                    NetUtils.sendReport(AppDetailActivity.this, appData.rpt_c);
                    SystemClock.sleep(100);
                    NetUtils.sendReport(AppDetailActivity.this, appData.rpt_db);
                } else {
                    Logger.logError("task!= null " + currentTask.toString());
                    // States 0 and 3 start the task, 2 installs a readable file, 4 resumes, and 1
                    // and 5 pause; any other state does nothing.
                    switch (currentTask.state) {
                        case 0:
                        case 3: {
                            currentTask.start();
                        }
                        break;
                        case 2: {
                            Logger.logError("task.STATE_FINISHED();");
                            File file = new File(currentTask.path);
                            if (file.exists() && file.canRead()) {
                                appData.state = 10;
                                downloadButton.setState(10);
                                Utils.installApk(App.getContext(), file.getAbsolutePath(), currentTask.taskId, currentTask.url, currentTask.name, packageName, currentTask.appData);
                            }
                            break;
                        }
                        case 4: {
                            // The task is put back under its taskId so that the manager's map
                            // holds it again before resume runs.
                            DownloadManager.getInstance().tasks.put(currentTask.taskId, currentTask); //重新放入集合
                            Logger.logError("task.resume();");

                            currentTask.resume();
                            break;
                        }
                        case 1:
                        case 5: {
                            DownloadManager.getInstance().tasks.put(currentTask.taskId, currentTask); //重新放入集合
                            Logger.logError("task.pause();");
                            currentTask.pause();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only the first info whose taskId equals id counts, and it gives true only when its file
     * exists and is readable. Later duplicates are never checked, and a null or empty list gives
     * false.
     */
    private boolean hasDownloadedFile(List<DownloadInfo> historyTasks, String id) {
        if (historyTasks == null || historyTasks.size() == 0 || id == null) {
            return false;
        }
        for (int i = 0; i < historyTasks.size(); i++) {
            DownloadInfo download = historyTasks.get(i);
            if (download.taskId.equals(id)) {
                File file = new File(download.path);
                return file.exists() && file.canRead();
            }
        }
        return false;
    }

    /**
     * Matches by substring on task.name, so the first task whose name contains the package wins;
     * for example, a package "pkg" matches a task named "pkg.pro.apk".
     */
    private DownloadTask findTask(List<DownloadTask> tasks, String packageName) {
        if (tasks == null || tasks.size() == 0 || packageName == null) {
            return null;
        }
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (task.name.contains(packageName)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Ignores broadcasts while the activity is finishing or before appData has loaded. Any
     * exception, such as the one from a missing "id" extra, is swallowed and the broadcast is
     * dropped.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || appData == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals("my_download_action")) {
                    String id = intent.getStringExtra("id");
                    // A missing "state" extra gives -1, which is still passed to the task and the
                    // button.
                    int state = intent.getIntExtra("state", -1);

                    long finishedLength = intent.getLongExtra("finishedLength", 0);
                    long contentLength = intent.getLongExtra("contentLength", 0);
                    if (id.equals(appData.getIdentity())) {
                        if (currentTask != null) {
                            currentTask.state = state;
                        }
                        if (finishedLength != 0 && contentLength != 0) {
                            // Progress is updated only when both lengths are non-zero; for
                            // example, 3000000 of 6000000 gives (int)(300000000f / 6000000) = 50.
                            int percent = (int) (finishedLength * 100f / Math.max(contentLength, 1));
                            downloadButton.setProgress(percent);
                        }
                        downloadButton.setState(state);
                    }
                } else if (action.equals("com.yos.app.update_action")) {
                    Logger.logError("AppDetailActivity UPDATE_ACTION");
                    if (Utils.hasInstalledPackages(AppDetailActivity.this)) {
                        Logger.logError("AppDetailActivity canGetAppList");
                        installedPackages = Utils.getUserPackages();
                    }
                    if (appData != null && installedPackages.contains(appData.package_name)) {
                        Logger.logError("AppDetailActivity contains");
                        downloadButton.setState(6);
                    } else {
                        downloadButton.setState(currentTask != null ? currentTask.state : appData.state);
                    }
                } else if (action.equals("com.yos.app.install_action")) {
                    String id = intent.getStringExtra("id");
                    Logger.logError("INSTALL_ACTION id=" + id);
                    if (appData != null && installedPackages.contains(appData.package_name)) {
                        appData.state = 2;
                    }
                }
            } catch (Exception e) {
            }
        }

    }

}

/*
 * Shows a searchable list of recommended apps, each row with an icon, name, version, size and a
 * download button whose state is rebuilt from the installed-package set and the download manager's
 * records. initView builds the adapter, starts the presenter, which calls back into showAppList,
 * showAppDataList, showDialog and hideDialog, and registers a receiver for download, update and
 * install broadcasts; onDestroyView unregisters it and detaches the presenter. The searchActive
 * flag, the installedPackages set and the AppData objects are shared by the fragment, the adapter,
 * its row holders and the receiver. Row taps open a detail screen, and button taps launch,
 * install, or create, start, pause or resume a download.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorderen.app.App;
import com.lorderen.calendar.MyLinearLayoutManager;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;
import com.lorderen.calendar.bean.AppDataListDTO;
import com.lorderen.calendar.bean.SearchHot;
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

public class RecommendAppFragment extends BaseFragment implements AppView {

    /**
     * Replaced by setupAdapter each time the search is cleared; the receiver and onResume check it
     * for null before use.
     */
    private MainAdapter adapter;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    MyBroadcastReceiver receiver;
    AppPresenter presenter;
    DownloadManager downloadManager;
    @BindView(R.id.edit_query)
    public EditText edit_query;
    @BindView(R.id.iv_clear_search)
    public ImageView iv_clear_search;
    @BindView(R.id.loading)
    View loadingBar;
    /**
     * Package names of installed user apps; a row whose package_name is in it shows state 6 and
     * its button launches the app. It is refreshed in onResume and on the update broadcast.
     */
    private HashSet<String> installedPackages;
    /**
     * True while the adapter shows search results; it picks which reported-id lists the adapter
     * uses, and the clear button resets it.
     */
    boolean searchActive;
    /**
     * The recommended list from showAppDataList; it is filled in place so an adapter built on it
     * sees new items, and it survives a search so clearing can show it again.
     */
    List<AppData> appList = new ArrayList<>();

    private boolean submitSearch() {
        return search(null);
    }
    /**
     * Hides the soft keyboard first, even when nothing is searched. A blank or whitespace-only
     * query returns false, so the editor action is not consumed; otherwise the untrimmed text goes
     * to the presenter and true is returned.
     */
    private boolean search(SearchHot historyItem) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_query.getWindowToken(), 0);
        String keyword = edit_query.getText().toString();
        if (TextUtils.isEmpty(keyword.trim())) {
            return false;
        }
        presenter.searchApps(keyword);
        return true;
    }

    /**
     * Finds a download record that is not finished and whose name contains the package name, e.g.
     * a record named "com.example.apk" matches id "com.example". The first match in list order
     * wins; null or empty input, or no match, gives null.
     */
    private DownloadInfo findActiveDownload(List<DownloadInfo> downloadInfos, String id) {
        if (downloadInfos == null || downloadInfos.size() == 0 || id == null) {
            return null;
        }

        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            // state 2: download finished
            if (downloadInfo.getState() != 2 && downloadInfo.name.contains(id)) {
                return downloadInfo;
            }
        }

        return null;
    }

    /**
     * Builds a new layout manager and a new adapter around the given list, so the reported-id
     * lists of the old adapter are dropped and start over empty.
     */
    private void setupAdapter(List<AppData> apps) {
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainAdapter(apps);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.news_divider));
        // setupAdapter runs again when the search is cleared, and the list keeps its one divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }
    /**
     * Looks for a finished record whose taskId equals the package name. The first such record
     * decides: true only if its file exists and can be read, and later records are not checked.
     * Null or empty input gives false.
     */
    private boolean isApkDownloaded(List<DownloadInfo> downloadInfos, String id) {
        if (downloadInfos == null || downloadInfos.size() == 0 || id == null) {
            return false;
        }
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            if (downloadInfo.getState() == 2 && downloadInfo.taskId.equals(id)) {
                File apk = new File(downloadInfo.path);
                return apk.exists() && apk.canRead();
            }
        }

        return false;
    }
    @Override
    public void showAppList(List<AppData> apps) {
        // Search results replace only the adapter's list reference; appList stays as it was, so
        // clearing the search can bind it again.
        searchActive = true;
        adapter.setData(apps);
    }

    @Override
    public void showAppDataList(AppDataListDTO appDataListDTO) {
        // appList keeps its identity and gets the new contents, so an adapter built on it shows
        // them after the notify; while a search is shown the adapter holds the results list
        // instead, and the update appears once the search is cleared. getData() is read without a
        // null check.
        if (appDataListDTO != null) {
            appList.clear();
            appList.addAll(appDataListDTO.getData().getApps());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAppDetail(AppData app) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homeapp;
    }

    @Override
    public void hideDialog() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        presenter = new AppPresenter();
        presenter.attachView(this);
        presenter.loadAppList();
    }

    @Override
    protected void initView() {
        // The adapter exists before initData starts loading, so showAppDataList has an adapter to
        // notify.
        setupAdapter(appList);
        initData();
        edit_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is what the listener gets when Enter is pressed rather than an IME
                // action, so both paths submit the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    return submitSearch();
                }
                return false;
            }
        });
        iv_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_query.setText("");
                // searchActive is reset before the fresh adapter is built, so its first binds
                // count as non-search impressions.
                searchActive = false;
                setupAdapter(appList);
            }
        });
        installedPackages = Utils.getUserPackages();
        downloadManager = DownloadManager.getInstance();
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("my_download_action");
        filter.addAction("com.yos.app.update_action");
        filter.addAction("com.yos.app.install_action");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts sent by other apps from
        // reaching this receiver; older versions use the plain two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView; detaching the presenter stops its callbacks
        // from reaching this view.
        getActivity().unregisterReceiver(receiver);
        presenter.detachView();
    }

    @Override
    public void onResume() {
        Logger.logError("HomeAppFragment onResume");
        super.onResume();
        // Refreshes installed packages when available and rebinds the rows, which read the download
        // records themselves, so they reflect installs or downloads finished elsewhere.
        if (adapter != null) {
            if (Utils.hasInstalledPackages(getContext())) {
                installedPackages = Utils.getUserPackages();
            }
            adapter.notifyDataSetChanged();
        }

        if (Utils.hasInstalledPackages(getContext())) {
            installedPackages = Utils.getUserPackages();
        }
    }

    @Override
    public void showDialog() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Binds AppData rows and handles their clicks; its list reference is either appList or the
     * latest search results. The four reported-id lists let each impression or first download
     * click be reported once per identity: reportedIds and reportedClickIds outside search, the
     * two search lists during search.
     */
    class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainDownloadViewHolder> {

        private List<AppData> apps;
        private LayoutInflater inflater;

        List<String> reportedIds = new ArrayList<>();
        List<String> reportedClickIds = new ArrayList<>();
        List<String> reportedSearchIds = new ArrayList<>();
        List<String> reportedSearchClickIds = new ArrayList<>();

        public MainAdapter(List<AppData> apps) {
            this.apps = apps;
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Layout position rather than adapter position; the receiver uses it to index apps.
         */
        public int getHolderPosition(MainDownloadViewHolder holder) {
            return holder.getLayoutPosition();
        }

        @Override
        public void onBindViewHolder(MainDownloadViewHolder holder, int position) {
            AppData app = apps.get(position);
            app.pos = position;
            // file_size must parse as a number, since Float.valueOf throws otherwise. Example:
            // "5242880" gives 5242880 / 1024 / 1024 = 5.0, shown as "5.0MB" with a US-style
            // decimal point whatever the device locale.
            float size = Float.valueOf(app.file_size);
            float mb = size / 1024 / 1024;
            holder.sizeText.setText(String.format(Locale.US, "%.1fMB", mb));

            // Each identity's rpt_s report goes out once per list. A bind outside search clears
            // both search lists, so the same app is reported again in the next search, while
            // reportedIds keeps its entries until setupAdapter replaces the adapter.
            if (searchActive) {
                if (!reportedSearchIds.contains(app.getIdentity())) {
                    reportedSearchIds.add(app.getIdentity());
                    NetUtils.sendReports(getContext(), app.rpt_s);
                }

            } else {
                reportedSearchClickIds.clear();
                reportedSearchIds.clear();
                if (!reportedIds.contains(app.getIdentity())) {
                    reportedIds.add(app.getIdentity());
                    NetUtils.sendReports(getContext(), app.rpt_s);
                }

            }

            // Glide shows App.defaultIcon while loading, when icon is null and when loading fails.
            Glide.with(getContext())
                    .load(app.icon).apply(RequestOptions.centerCropTransform()
                    .placeholder(App.defaultIcon)
                    .fallback(App.defaultIcon)
                    .error(App.defaultIcon)
            )
                    .into(holder.icon);
            holder.titleText.setText(app.app_name);
            holder.versionText.setText(app.version_name);

            // A holder may come back bound to another app, so it drops the old app's identity.
            holder.setIdentity(null);
            // An installed package wins over any download record; app.state is left untouched and
            // the button shows 6.
            if (installedPackages.contains(app.package_name)) {
                // 6: already installed
                holder.downloadButton.setState(6);
            } else {

                // Download state is looked up from the current records on every bind. Between
                // binds, app.state and app.ss follow the broadcasts handled in MyBroadcastReceiver.
                List<DownloadInfo> downloadInfos = downloadManager.getInfos();
                Logger.logError("2==================" + app.app_name);

                // A finished, readable file gives state 2 and 100; the holder keeps a null
                // identity, so download broadcasts do not match this row.
                if (isApkDownloaded(downloadInfos, app.package_name)) {
                    app.state = 2;
                    app.ss = 100;
                    Logger.logError("3==================" + app.app_name);

                } else {
                    Logger.logError("4==================" + app.app_name);

                    // An unfinished record ties the holder and the app to the record's taskId, so
                    // broadcasts carrying that id reach this row.
                    DownloadInfo activeDownload = findActiveDownload(downloadInfos, app.package_name);
                    if (activeDownload != null) {
                        Logger.logError("0==================" + app.app_name);
                        holder.setIdentity(activeDownload.taskId);
                        app.setId(activeDownload.taskId);
                        app.state = activeDownload.getState();
                        // Example: 3145728 of 12582912 bytes gives 3145728 * 100 / 12582912 = 25;
                        // a zero contentLength divides by 1 instead of 0.
                        app.ss = (int) (activeDownload.getFinishedLength() * 100.0F / Math.max(activeDownload.contentLength, 1L));
                    } else {
                        Logger.logError("5==================" + app.app_name);
                        // With no record the holder takes the app's own identity, the same key the
                        // click handler uses to look up the download manager's tasks.
                        holder.setIdentity(app.getIdentity());
                        app.state = 0;
                        app.ss = 0;

                    }
                }


                // Only state 1 with a nonzero value pushes progress to the button, and it does so
                // before setState; states 2 and 4 only log here.
                switch (app.state) {
                    case 2:
                        Logger.logError("isDownload:STATUS_PROGRESS_BAR_FINISH");
                        break;
                    case 4:
                        Logger.logError("isDownload:STATUS_PROGRESS_BAR_PAUSE");
                        break;
                    case 1:
                        if (app.ss != 0) {
                            holder.downloadButton.setProgress(app.ss);
                        }
                        break;
                }

                holder.downloadButton.setState(app.state);

            }

        }

        @Override
        public MainDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.applistitem_normal, parent, false);
            return new MainDownloadViewHolder(view);
        }

        /**
         * Swaps the list reference, without copying it, and rebinds every row.
         */
        public void setData(List<AppData> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return apps == null ? 0 : apps.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * identity is the download id this row answers to in the receiver, or null while the
         * package is installed or its file is already downloaded.
         */
        class MainDownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            String identity;

            DownloadProgressButton downloadButton;
            ImageView icon;
            TextView titleText;
            TextView sizeText;
            TextView versionText;

            /**
             * The button, the AppListItem view and the row itself all send clicks to onClick,
             * which acts on the clicked view's id; setMax(100) matches the 0 to 100 values
             * computed on bind.
             */
            private MainDownloadViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.appicon);
                titleText = itemView.findViewById(R.id.ItemTitle);
                sizeText = itemView.findViewById(R.id.ItemText_star);
                versionText = itemView.findViewById(R.id.memo);
                downloadButton = itemView.findViewById(R.id.downbtn);
                downloadButton.setOnClickListener(this);
                downloadButton.setMax(100);
                itemView.findViewById(R.id.AppListItem).setOnClickListener(this);
                itemView.setOnClickListener(this);

            }

            void setIdentity(String id) {
                identity = id;
            }

            @Override
            public void onClick(final View v) {


                // On API 23 and up, without write-storage permission the tap only requests it and
                // returns; once it is granted the user has to tap again.
                if (Build.VERSION.SDK_INT >= 23) {
                    int requestCode = 0;
                    String[] permissions = {
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    };
                    int storagePermission = getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        getActivity().requestPermissions(permissions, requestCode);
                        return;
                    }

                }


                // The layout position indexes the current apps list, which is appList or the
                // search results.
                int pos = getLayoutPosition();
                AppData app = apps.get(pos);
                switch (v.getId()) {
                    case R.id.AppListItem:
                        AppDetailActivity.start(getContext(), app.id, app.package_name, app);
                        break;
                    case R.id.downbtn:
                        // For an installed package the button opens the app instead of
                        // downloading.
                        if (installedPackages.contains(app.package_name)) {
                            Utils.launchApp(getContext(), app.package_name);
                            return;
                        }

                        // Tasks are keyed by the app's identity; with no task a new download is
                        // created and reported, and with one the tap drives it according to
                        // app.state.
                        DownloadTask task = DownloadManager.getInstance().tasks.get(app.getIdentity());
                        if (task == null) {
                            Logger.logError("task == null ");
                            // The file name falls back in order: package_name + ".apk", then
                            // app_name + ".apk", then the current time in milliseconds + ".apk";
                            // package "com.example" gives "com.example.apk".
                            String name = null;
                            if (!TextUtils.isEmpty(app.package_name)) {
                                name = app.package_name + ".apk";
                            }
                            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(app.app_name)) {
                                name = app.app_name + ".apk";
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = System.currentTimeMillis() + ".apk";
                            }
                            // The app is registered under its identity before the task is added,
                            // and the returned record is also stored through addDownloadInfo.
                            App.appDataMap.put(app.getIdentity(), app);
                            Logger.logError( app.getIdentity()+ "==================" + app.download_link);
                            DownloadInfo downloadInfo = DownloadManager.getInstance().addOrResumeTask(app.getIdentity(), app.download_link, name, app.package_name, app);
                            DownloadManager.addDownloadInfo(getContext(), downloadInfo);
                            // A click report is sent at most once per identity per list, and
                            // rpt_db follows rpt_c after a 100 ms pause on this thread.
                            if (searchActive) {
                                if (!reportedSearchClickIds.contains(app.getIdentity())) {
                                    reportedSearchClickIds.add(app.getIdentity());
                                    NetUtils.sendReports(getContext(), app.rpt_c);
                                    SystemClock.sleep(100);
                                    NetUtils.sendReports(getContext(), app.rpt_db);
                                }
                            } else {
                                if (!reportedClickIds.contains(app.getIdentity())) {
                                    reportedClickIds.add(app.getIdentity());
                                    NetUtils.sendReports(getContext(), app.rpt_c);
                                    SystemClock.sleep(100);
                                    NetUtils.sendReports(getContext(), app.rpt_db);
                                }
                            }
                            Logger.logError("点击上报 ");
                            Logger.logError("开始下载 " + app.download_link);

                            // Nothing here changes the button; it changes when a download
                            // broadcast or a later rebind arrives.
                            return;
                        }

                        Logger.logError("task != null " + task.toString());

                        // Each branch that drives the task first puts it back into tasks under its
                        // taskId. States 0 and 3 start it, 1 and 5 pause it, 4 resumes it, and any
                        // other state does nothing.
                        switch (app.state) {
                            case 0:
                                DownloadManager.getInstance().tasks.put(task.taskId, task);
                                task.start();
                                Logger.logError("task.start() ");
                                break;
                            case 1:
                                DownloadManager.getInstance().tasks.put(task.taskId, task);
                                task.pause();
                                Logger.logError("task.pause() ");
                                break;
                            case 2:
                                if (task == null) {
                                    return;
                                }
                                // The finished file is installed only if it still exists and can
                                // be read, and the button shows 10 before installApk is called.
                                File apk = new File(task.path);
                                if (apk.exists() && apk.canRead()) {
                                    // 10: installing
                                    app.state = 10;
                                    downloadButton.setState(app.state);
                                    Utils.installApk(getContext(), apk.getAbsolutePath(), task.taskId, task.url, task.name, task.tag, task.appData);
                                }
                                break;
                            case 3:
                                DownloadManager.getInstance().tasks.put(task.taskId, task);
                                task.start();
                                Logger.logError("task.start() ");
                                break;
                            case 4:
                                DownloadManager.getInstance().tasks.put(task.taskId, task);
                                task.resume();
                                Logger.logError("task.resume() ");
                                break;
                            case 5:
                                DownloadManager.getInstance().tasks.put(task.taskId, task);
                                task.pause();
                                Logger.logError("task.pause() ");
                                break;
                        }
                }
            }


            @Override
            public String toString() {
                return "MainDownloadViewHolder{" +
                        "id='" + identity + '\'' +
                        ", ItemTitle=" + titleText.getText() +
                        ", ItemText_star=" + sizeText.getText() +
                        '}';
            }
        }


    }

    /**
     * Handles the three registered actions by updating rows. It does nothing once the activity is
     * finishing or destroyed, and any exception raised while handling a broadcast is caught and
     * ends that handling.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (action.equals("my_download_action")) {

                    // State defaults to -1 and both lengths to 0 when the extras are missing.
                    String id = intent.getStringExtra("id");
                    int state = intent.getIntExtra("state", -1);
                    long finishedLength = intent.getLongExtra("finishedLength", 0L);
                    long contentLength = intent.getLongExtra("contentLength", 0L);

                    if (recyclerView == null) {
                        return;
                    }

                    if (adapter == null) {
                        return;
                    }
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, so only visible rows are matched; the others get their state on their
                    // next bind.
                    for (int position = 0; position < adapter.getItemCount(); position++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder == null) {
                            continue;
                        }
                        if (viewHolder instanceof MainAdapter.MainDownloadViewHolder) {
                            MainAdapter.MainDownloadViewHolder holder = (MainAdapter.MainDownloadViewHolder) viewHolder;
                            // Only a holder whose identity equals the broadcast id is updated.
                            // Example: finishedLength 1048576 and contentLength 4194304 store ss =
                            // 25; when either length is 0 only the state changes.
                            if (holder != null && holder.identity != null && id.equals(holder.identity)) {
                                int p = adapter.getHolderPosition(holder);

                                adapter.apps.get(p).state = state;
                                if (finishedLength != 0 && contentLength != 0) {
                                    // 计算 ss
                                    int ss = (int) (finishedLength * 100.0F / Math.max(contentLength, 1L));
                                    adapter.apps.get(p).ss = ss;
                                }
                                // Rebinds just that row.
                                adapter.notifyItemChanged(holder.getLayoutPosition());
                            } else if (holder != null && TextUtils.isEmpty(holder.identity)) {

                            }

                        }
                    }
                } else if (action.equals("com.yos.app.update_action")) {
                    Logger.logError("HomeAppFragment UPDATE_ACTION");


                    if (adapter == null) {
                        return;
                    }

                    // installedPackages is replaced only when the package list can be read, but
                    // every row is rebound either way.
                    if (Utils.hasInstalledPackages(context)) {
                        Logger.logError("HomeAppFragment canGetAppList");
                        installedPackages = Utils.getUserPackages();
                    }
                    Logger.logError("HomeAppFragment notifyDataSetChanged");
                    adapter.notifyDataSetChanged();


                } else if (action.equals("com.yos.app.install_action")) {
                    String id = intent.getStringExtra("id");
                    Logger.logError("INSTALL_ACTION id=" + id);
                    if (adapter == null) {
                        return;
                    }
                    if (adapter.apps == null) {
                        return;
                    }


                    // The first app whose identity equals the id is set to state 2 and rebound,
                    // and the loop stops there; with no match nothing changes.
                    for (int i = 0; i < adapter.apps.size(); i++) {
                        AppData appData = adapter.apps.get(i);
                        if (appData == null) {
                            continue;
                        }

                        if (appData.getIdentity().equals(id)) {
                            Logger.logError("INSTALL_ACTION 2 id=" + id);
                            adapter.apps.get(i).state = 2;
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    }

}

/*
 * Keeps one process-wide set of download tasks and records, persisted in download.db through
 * greenDAO. On construction it loads every stored DownloadInfo, demotes interrupted records to
 * paused, and rebuilds a DownloadTask for each one. addTask stores a new task's record along with
 * any AppData. DownloadEngine calls onStateChanged on the main thread, where each change is saved
 * and passed to the job listeners, and the notifier receives the current waiting and running
 * records.
 */
package com.lorderen.calendar.download;

import android.content.Context;
import android.text.TextUtils;

import com.lorderen.app.App;
import com.lorderen.calendar.dao.DaoMaster;
import com.lorderen.calendar.dao.DaoSession;
import com.lorderen.calendar.net.bean.AppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理：任务和下载记录，记录存在数据库里，变化时更新通知栏并告诉监听者
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * 下载任务，key 为任务ID
     */
    public Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    private final Context context;
    private final DaoSession daoSession;
    private final DownloadEngine engine;
    private final DownloadNotifier notifier;
    private final List<DownloadJobListener> jobListeners = new ArrayList<>();

    public static synchronized DownloadManager getInstance() {
        // The singleton is rebuilt whenever App.getContext() returns a different object, which
        // reopens the database and reloads every record.
        if (instance == null || instance.context != App.getContext()) {
            instance = new DownloadManager(App.getContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        // Opening the database writable on the calling thread creates the tables on first use
        // through OpenHelper.onCreate.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(context, "download.db").getWritableDb()).newSession();
        engine = new DownloadEngine(this);
        notifier = new DefaultNotifier(context);
        for (DownloadInfo info : daoSession.getDownloadInfoDao().loadAll()) {
            // 上次没有下完的任务不会自己继续，改为暂停
            if (info.getState() == 1 || info.getState() == 5) {
                // Writing state 4 back keeps the stored row in step. Otherwise a later load would
                // still find a waiting or running state with no Job behind it.
                info.setState(4);
                info.update();
            }
            info.getAppData();
            engine.putInfo(info);
            // Each loaded record gets a DownloadTask with a null listener.
            tasks.put(info.taskId, new DownloadTask(engine, info, null));
        }
    }

    public List<DownloadTask> getTasks() {
        List<DownloadTask> list = new ArrayList<>(tasks.values());
        // Sorted by DownloadTask's own ordering; the copy leaves the map's order untouched.
        Collections.sort(list);
        return list;
    }

    /**
     * 全部下载记录，完成时间新的在前
     */
    public List<DownloadInfo> getInfos() {
        List<DownloadInfo> list = engine.getInfos();
        Collections.sort(list);
        return list;
    }

    public DownloadTask.Builder newTaskBuilder(String taskId, String url, String name, String tag, AppData appData) {
        return new DownloadTask.Builder(engine, appData).setTaskId(taskId).setUrl(url).setName(name).setTag(tag);
    }

    /**
     * 记下任务和它的应用数据，返回它的下载记录
     */
    public DownloadInfo addTask(DownloadTask task) {
        DownloadInfo info = task.queryInfo();
        if (task.appData != null) {
            // insertOrReplace sets dataId on first insert, so it must run before that id is copied
            // onto the record.
            daoSession.getAppDataDao().insertOrReplace(task.appData);
            info.setAppDataId(task.appData.dataId);
        }
        // Adding a task id again overwrites the stored row rather than creating a second one.
        daoSession.getDownloadInfoDao().insertOrReplace(info);
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
            listener.onInfoChanged(info);
        }
        return info;
    }

    /**
     * 已有该ID的任务时返回它的记录，否则新建任务；没有任务ID时以下载地址为ID
     */
    public DownloadInfo addOrResumeTask(String taskId, String url, String name, String tag, AppData appData) {
        if (TextUtils.isEmpty(taskId)) {
            // For example, adding the same url twice with no id both times uses that url as taskId
            // each time.
            taskId = url;
        }
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            return task.queryInfo();
        }
        return addTask(newTaskBuilder(taskId, url, name, tag, appData).build());
    }

    /**
     * 开始下载记录对应的任务，下过一部分的从已有的字节继续
     */
    public static void addDownloadInfo(Context context, DownloadInfo info) {
        DownloadTask task = getInstance().tasks.get(info.taskId);
        // Only a task present in the map is started; otherwise nothing happens.
        if (task != null) {
            task.start();
        }
    }

    /**
     * 重新加入一条记录，从头下载
     */
    public void addInfo(DownloadInfo info) {
        // Resets progress so the next start sees a finishedLength of 0 and rewrites the file from
        // byte 0.
        info.setState(0);
        info.setFinishedLength(0);
        info.setFinishTime(0);
        engine.putInfo(info);
        daoSession.getDownloadInfoDao().insertOrReplace(info);
        // Replaces any existing task for this id with a new one bound to this record.
        tasks.put(info.taskId, new DownloadTask(engine, info, null));
    }

    public void deleteInfo(String taskId) {
        // engine.remove also cancels any live Job. A null result means the id was unknown, so
        // nothing is deleted.
        DownloadInfo info = engine.remove(taskId);
        if (info == null) {
            return;
        }
        daoSession.getDownloadInfoDao().deleteByKey(taskId);
        for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
            listener.onInfoRemoved(info);
        }
        // Refreshes the notification, since the deleted record may have been waiting or running.
        notifier.onInfosChanged(getRunningInfos());
    }

    public void markInstalled(String taskId) {
        DownloadInfo info = engine.getInfo(taskId);
        if (info == null) {
            return;
        }
        // State 6 lies outside the engine's 0 to 5 range and is set without setState. Only
        // persistence and onInfoChanged follow, with no broadcast or notifier update.
        info.setState(6);
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.state = 6;
        }
        daoSession.getDownloadInfoDao().insertOrReplace(info);
        for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
            listener.onInfoChanged(info);
        }
    }

    public void addJobListener(DownloadJobListener listener) {
        jobListeners.add(listener);
    }

    public void removeJobListener(DownloadJobListener listener) {
        jobListeners.remove(listener);
    }

    /**
     * 引擎改变了任务的状态（主线程）
     *
     * @param finished 任务刚刚下载完成
     */
    void onStateChanged(DownloadInfo info, boolean finished) {
        // Every engine state change, including waiting and failure, is written to the database
        // immediately.
        daoSession.getDownloadInfoDao().insertOrReplace(info);
        for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
            listener.onStateChanged(finished, info);
        }
        notifier.onInfosChanged(getRunningInfos());
    }

    /**
     * 等待和下载中的记录
     */
    private List<DownloadInfo> getRunningInfos() {
        List<DownloadInfo> running = new ArrayList<>();
        for (DownloadInfo info : engine.getInfos()) {
            // States 1 and 5, the same pair the constructor demotes to 4.
            if (info.getState() == 1 || info.getState() == 5) {
                running.add(info);
            }
        }
        return running;
    }
}

/*
 * Holds one download's identity, target file, progress and state, and passes its control calls to
 * a DownloadEngine. A task comes either from Builder, which returns any task DownloadManager
 * already holds under the same taskId and otherwise builds and registers a new one, or from a
 * DownloadInfo record. Both constructors attach the task to the engine. start, stop, pause, resume
 * and queryInfo delegate to the engine, and the DownloadListener callbacks feed state back. Tasks
 * sort by creation time and are equal when their keys match.
 */
package com.lorderen.calendar.download;

import android.os.Environment;
import android.text.TextUtils;

import com.lorderen.calendar.net.bean.AppData;

import java.io.File;

/**
 * 下载JavaBean
 */
public class DownloadTask implements Comparable<DownloadTask>, DownloadListener {

    /**
     * 外置存储下的下载目录
     */
    public static final String DOWNLOAD_ROOT =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "BrowerDownload";

    /**
     * Engine that every control call and listener change is delegated to; set once in the
     * constructors.
     */
    private DownloadEngine engine;

    /**
     * 任务的唯一标识
     */
    public String key;

    /**
     * 任务的ID
     */
    public String taskId;

    /**
     * 需要下载的URL
     */
    public String url;

    /**
     * 文件的名字
     */
    public String name;

    /**
     * 下载停放的文件路径
     * {@link #DOWNLOAD_ROOT}
     */
    public String path;

    /**
     * 来源标识
     */
    public String source;

    /**
     * 额外的信息
     */
    public String extras;

    /**
     * 文件的大小
     */
    public long size;
    /**
     * total and downloaded are set here only from a DownloadInfo record, and size is left at its
     * default.
     */
    public long total;
    public long downloaded;
    /**
     * Starts from appData.state or from the record's state, then is overwritten by onStateChanged.
     */
    public int state;

    public long createTime;

    public String tag;
    /**
     * 监听器
     */
    DownloadListener listener;
    public AppData appData;

    /**
     * Called only from Builder.build. appData must be non-null because its state seeds this task's
     * state. The key is the taskId, so two tasks built with the same taskId compare equal.
     */
    private DownloadTask(DownloadEngine engine, String taskId, String url, String name, String source, String extras, String tag, AppData appData,
                         DownloadListener listener) {
        this.engine = engine;
        this.taskId = taskId;
        this.url = url;
        this.name = name;// 文件名
        this.path = DOWNLOAD_ROOT + File.separator + name;// 保存路径
        this.source = source;// 下载来源
        this.key = getId(); // 下载的唯一标识
        this.extras = extras;
        this.createTime = System.currentTimeMillis();
        this.listener = listener;
        this.engine.attachTask(this); // 向引擎注册该任务
        this.tag = tag;
        this.state = appData.state;
        this.appData = appData;

    }

    /**
     * Rebuilds a task from a DownloadInfo record. The key, path, createTime and progress come
     * straight from the record instead of being derived, and the record's memo becomes tag.
     */
    DownloadTask(DownloadEngine engine, DownloadInfo record, DownloadListener listener) {
        this.engine = engine;
        this.taskId = record.taskId;
        this.url = record.url;
        this.name = record.name;
        this.path = record.path;
        this.source = record.source;
        this.key = record.key;
        this.extras = record.extras;
        this.createTime = record.createTime;
        this.listener = listener;
        this.state = record.state;
        this.tag = record.memo;
        this.appData = record.appData;


        this.engine.attachTask(this);


        this.downloaded = record.finishedLength;
        this.total = record.contentLength;
    }


    /**
     * Passes the identity, naming, tag and appData fields; createTime, state and the progress
     * counters are not among the arguments.
     */
    DownloadInfo toDownloadInfo() {
        return new DownloadInfo(taskId, key, url, name, path, source, extras, tag, appData);
    }

    public DownloadInfo queryInfo() {
        return this.engine.queryInfo(this);
    }

    /**
     * 添加用户的接口
     *
     * @param listener {@link DownloadListener}
     */
    public void setListener(DownloadListener listener) {
        // For the same listener, return early so the engine does not see a needless remove and
        // add.
        if (this.listener == listener) {
            return;
        }

        // Deregister first, then re-register only when a non-null listener is set. That is how
        // clearListener detaches the task from the engine.
        this.engine.removeListener(this);
        this.listener = listener;
        if (listener != null) {
            this.engine.addListener(this);
        }
    }

    public void clearListener() {
        this.setListener(null);
    }

    public void start() {
        this.engine.start(this);
    }

    /**
     * 通知引擎停止该任务，并清除监听器
     */
    public void stop() {
        this.engine.stop(this);
        this.listener = null;
    }

    public void pause() {
        this.engine.pause(this);
    }

    /**
     * 从已下载的部分继续
     */
    public void resume() {
        this.engine.start(this);
    }

    /**
     * 将任务的信息转成String
     */
    @Override
    public String toString() {
        return "DownloadTask{" +
                "engine=" + engine +
                ", key='" + key + '\'' +
                ", size=" + size +
                ", createTime=" + createTime +
                ", id='" + taskId + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", source='" + source + '\'' +
                ", extras='" + extras + '\'' +
                ", state=" + state +
                ", listener=" + listener +
                '}';
    }

    @Override
    public void onStateChanged(String url, int state) {
        // Keeps the local state in step with engine callbacks; the url argument is not checked.
        this.state = state;
    }

    @Override
    public void onProgress(String url, String key, long current, long total) {

    }

    /**
     * 下载任务之间的比较，按创建时间排序
     *
     * @param another
     * @return {@link Comparable#compareTo(Object)}
     */
    @Override
    public int compareTo(DownloadTask another) {
        // Returns the sign of the long difference instead of casting it to int, which could
        // overflow or flip sign for far-apart times.
        long delta = createTime - another.createTime;
        return delta == 0 ? 0 : (delta > 0 ? 1 : -1);
    }

    /**
     * 以任务ID来做为这个下载的标示
     */
    private String getId() {
        return this.taskId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DownloadTask.class != o.getClass()) {
            return false;
        }

        DownloadTask that = (DownloadTask) o;

        // Equality rests on key alone, which equals taskId for Builder-made tasks; two null keys
        // count as equal.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    /**
     * Collects fields for a new task. engine and appData are fixed when the builder is made, and
     * build requires url and name.
     */
    public static class Builder {

        private DownloadEngine engine;
        private String taskId;
        private String url;
        private String name;
        private String source;
        private String extras;
        private String tag;
        private AppData appData;
        private DownloadListener listener;

        Builder(DownloadEngine engine, AppData appData) {
            this.engine = engine;
            this.appData = appData;
        }

        /**
         * 设置任务的标记
         *
         * @param tag tag
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置这个任务的URL
         *
         * @param url url
         */
        Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 保存名
         *
         * @param name name
         */
        Builder setName(String name) {
            this.name = name;
            return this;
        }

        Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * @param extras 额外的信息
         */
        public Builder setExtras(String extras) {
            this.extras = extras;
            return this;
        }

        public DownloadTask build() {
            // A taskId already in DownloadManager's tasks returns that task unchanged and ignores
            // this builder's url, name and other fields. This also keeps the constructor from
            // attaching a second task with the same id to the engine.
            if (DownloadManager.getInstance().tasks.containsKey(taskId)) {
                return DownloadManager.getInstance().tasks.get(taskId);
            } else if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("url or name can't be empty!");
            } else {
                DownloadTask task = new DownloadTask(engine, taskId, url, name, source, extras, tag, appData, listener);
                // Registering under taskId makes later builds with the same id return this
                // instance.
                DownloadManager.getInstance().tasks.put(taskId, task);
                return task;
            }
        }
    }
}

/*
 * Holds one download task: its state, progress in bytes, timestamps, file location and source. It
 * is stored through greenDAO's DownloadInfoDao and linked to an AppData row by appDataId. Once
 * attach supplies a session, update writes the task back and getAppData loads the linked AppData,
 * caching it until appDataId changes. Both throw a DaoException while the object is detached.
 * compareTo orders tasks by finishTime, newest first.
 */
package com.lorderen.calendar.download;

import android.text.TextUtils;

import com.lorderen.calendar.dao.DaoSession;
import com.lorderen.calendar.dao.DownloadInfoDao;
import com.lorderen.calendar.net.bean.AppData;

import org.greenrobot.greendao.DaoException;

public class DownloadInfo implements Comparable<DownloadInfo>{

    /**
     * isCompleted treats the value 2 as completed.
     */
    int state;
    /** 已下载的长度 */
    long finishedLength;
    /** 创建时间 */
    public long createTime;
    /** 下载完成时间 */
    public long finishTime;
    /** 文件总长度 */
    public long contentLength;
    /** 任务ID */
    public String taskId;
    /** 文件对应的key */
    public String key;
    /** 文件的下载地址 */
    public String url;
    /** 文件名称 */
    public String name;
    /** 文件的存放路径 */
    public String path;
    /** 下载来源 */
    public String source;
    public String extras;
    public String memo;
    public Long appDataId;
    public AppData appData;

    /**
     * transient keeps these fields out of Java serialization; cachedAppDataId is the key appData
     * was last loaded for.
     */
    private transient Long cachedAppDataId;
    private transient DaoSession daoSession;
    private transient DownloadInfoDao downloadInfoDao;
    /**
     * Sets every stored column but neither appData nor the session, so the relation is loaded
     * later through getAppData.
     */
    public DownloadInfo(int state, long finishedLength, long createTime, long finishTime,
            long contentLength, String taskId, String key, String url, String name, String path,
            String source, String extras, String memo, Long appDataId) {
        this.state = state;
        this.finishedLength = finishedLength;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.contentLength = contentLength;
        this.taskId = taskId;
        this.key = key;
        this.url = url;
        this.name = name;
        this.path = path;
        this.source = source;
        this.extras = extras;
        this.memo = memo;
        this.appDataId = appDataId;
    }

    /**
     * Only createTime is set; state starts at 0 and every other field keeps its default.
     */
    DownloadInfo() {
        this.createTime = System.currentTimeMillis();
    }

    DownloadInfo(String taskId, String key, String url, String fileName, String path, String source, String extras, String memo, AppData appData) {
        // A null or empty taskId falls back to url: taskId "" with url u gives taskId u.
        this.taskId = TextUtils.isEmpty(taskId) ? url : taskId;
        this.key = key;
        this.url = url;
        this.name = fileName;
        this.path = path;
        this.source = source;
        this.extras = extras;
        this.createTime = System.currentTimeMillis();
        this.memo = memo;
        this.appData = appData;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Passing null detaches the object, after which update and getAppData throw.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        downloadInfoDao = daoSession != null ? daoSession.getDownloadInfoDao() : null;
    }

    @Override
    public int compareTo(DownloadInfo other) {
        // this at 200 and other at 100 give diff 100, so -1 puts this first; equal times give 0.
        long diff = this.finishTime - other.finishTime;
        return  diff == 0 ? 0 : diff > 0 ? -1 : 1;
    }

    public void update() {
        if (downloadInfoDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        this.downloadInfoDao.update(this);
    }

    /** To-one relationship, resolved on first access. */
    public AppData getAppData() {
        Long __key = this.appDataId;
        // Reloads when nothing is cached yet or appDataId has changed: after setAppDataId(7) on an
        // object cached for 5, the next call loads 7.
        if (cachedAppDataId == null || !cachedAppDataId.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AppData appDataNew = daoSession.getAppDataDao().load(__key);
            // The lock only pairs the two assignments, so appData and cachedAppDataId always
            // change together.
            synchronized (this) {
                appData = appDataNew;
                cachedAppDataId = __key;
            }
        }
        return appData;
    }

    public Long getAppDataId() {
        return this.appDataId;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getExtras() {
        return this.extras;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public long getFinishedLength() {
        return this.finishedLength;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getSource() {
        return this.source;
    }

    public int getState() {
        return this.state;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isCompleted() {
        return 2 == state;
    }

    public void setAppDataId(Long appDataId) {
        this.appDataId = appDataId;
    }

    @Override
    public String toString() {
        // taskId is printed under the label id, and memo and appDataId are left out.
        return "DownloadInfo{" +
                "state=" + state +
                ", finishedLength=" + finishedLength +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", contentLength=" + contentLength +
                ", id=" + taskId +
                ", key='" + key + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", source='" + source + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishedLength(long finishedLength) {
        this.finishedLength = finishedLength;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}

/*
 * Observers that DownloadManager notifies when a download record changes state, is saved or is
 * deleted.
 */
package com.lorderen.calendar.download;

/**
 * 下载记录的变化
 */
public interface DownloadJobListener {

    /**
     * @param added 为 true 时该下载刚刚完成
     */
    void onStateChanged(boolean added, DownloadInfo info);

    void onInfoChanged(DownloadInfo info);

    void onInfoRemoved(DownloadInfo info);
}

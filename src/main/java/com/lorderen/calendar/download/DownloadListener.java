/*
 * Per-task state and progress callbacks, delivered by DownloadEngine through the main thread.
 */
package com.lorderen.calendar.download;

/**
 * 下载任务的状态和进度回调
 */
public interface DownloadListener {

    void onStateChanged(String url, int state);

    void onProgress(String url, String key, long current, long total);
}

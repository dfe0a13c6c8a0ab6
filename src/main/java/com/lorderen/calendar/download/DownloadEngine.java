/*
 * Runs downloads on a pool of three worker threads and reports every state and progress change
 * back on the main thread. start creates a Job for a task and marks it waiting. The Job then marks
 * it downloading, streams the HTTP body into task.path, and posts either completion or failure.
 * Job results reach the maps only through post, which drops them once pause or remove has taken
 * that Job out of jobs. setState and setProgress pass each change to the task, to any listener
 * task, to DownloadManager (for state only) and to a broadcast.
 */
package com.lorderen.calendar.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorderen.app.App;
import com.lorderen.calendar.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载引擎：在工作线程里按 HTTP 把任务的文件下载到 task.path，已有的部分用 Range 续传。
 * 状态和进度回到主线程，记入 DownloadInfo，并以 my_download_action 广播出去。
 * 状态：0 新建，1 下载中，2 完成，3 失败，4 暂停，5 等待。
 */
public class DownloadEngine {

    private final DownloadManager manager;
    /**
     * Posting through this main-looper handler keeps the map updates and callbacks made by Jobs on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most three Jobs transfer at once; later ones wait in the pool's queue while their state
     * is 5.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /** 任务和它的下载记录，key 为任务ID */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so getInfos lists records in the order they were put.
     */
    private final Map<String, DownloadInfo> infos = new LinkedHashMap<>();
    /**
     * Holds the one live Job per task id. Its presence makes start a no-op and lets post decide
     * whether a Job's results are still wanted.
     */
    private final Map<String, Job> jobs = new HashMap<>();
    /**
     * Separate from tasks: a DownloadTask registered here receives callbacks through its listener
     * field, not through its own onStateChanged or onProgress.
     */
    private final Map<String, DownloadTask> listeners = new HashMap<>();

    DownloadEngine(DownloadManager manager) {
        this.manager = manager;
    }

    void attachTask(DownloadTask task) {
        tasks.put(task.taskId, task);
    }

    void putInfo(DownloadInfo info) {
        infos.put(info.taskId, info);
    }

    DownloadInfo getInfo(String taskId) {
        return infos.get(taskId);
    }

    List<DownloadInfo> getInfos() {
        // Returns a copy so callers can sort or iterate it while the engine adds or removes
        // records.
        return new ArrayList<>(infos.values());
    }

    public DownloadInfo queryInfo(DownloadTask task) {
        DownloadInfo info = infos.get(task.taskId);
        if (info == null) {
            // The first query for a task builds its record from the task and caches it, so every
            // later call returns the same object.
            info = task.toDownloadInfo();
            infos.put(task.taskId, info);
        }
        return info;
    }

    public void addListener(DownloadTask task) {
        listeners.put(task.taskId, task);
    }

    public void removeListener(DownloadTask task) {
        listeners.remove(task.taskId);
    }

    /**
     * 开始或继续下载；已在等待或下载中的任务不重复开始
     */
    public void start(DownloadTask task) {
        if (jobs.containsKey(task.taskId)) {
            return;
        }
        DownloadInfo info = queryInfo(task);
        Job job = new Job(task, info);
        jobs.put(task.taskId, job);
        // State 5 is reported before the Job reaches the executor, so a task shows as waiting even
        // while all three threads are busy.
        setState(info, 5);
        executor.execute(job);
    }

    public void pause(DownloadTask task) {
        // Removing the Job first makes post discard anything it has already queued, and setting
        // cancelled stops it from writing more bytes.
        Job job = jobs.remove(task.taskId);
        if (job != null) {
            job.cancelled = true;
        }
        setState(queryInfo(task), 4);
    }

    public void stop(DownloadTask task) {
        remove(task.taskId);
    }

    /**
     * 停下任务并忘掉它，返回它的下载记录
     */
    DownloadInfo remove(String taskId) {
        Job job = jobs.remove(taskId);
        if (job != null) {
            job.cancelled = true;
        }
        tasks.remove(taskId);
        listeners.remove(taskId);
        return infos.remove(taskId);
    }

    void setState(DownloadInfo info, int state) {
        // finished is true only on the first move into state 2, so a repeated 2 does not report a
        // second completion. For example, 1 to 2 gives true and 2 to 2 gives false.
        boolean finished = state == 2 && info.getState() != 2;
        info.setState(state);
        DownloadTask task = tasks.get(info.taskId);
        if (task != null) {
            task.onStateChanged(info.url, state);
        }
        DownloadTask listening = listeners.get(info.taskId);
        if (listening != null && listening.listener != null) {
            listening.listener.onStateChanged(info.url, state);
        }
        // The manager saves the record and refreshes the notification before the broadcast goes
        // out with the new state.
        manager.onStateChanged(info, finished);
        sendBroadcast(info);
    }

    private void setProgress(DownloadInfo info, long current, long total) {
        info.setFinishedLength(current);
        info.setContentLength(total);
        DownloadTask task = tasks.get(info.taskId);
        if (task != null) {
            // Copies the progress onto the task object, so the task holds the current counts
            // without asking the engine.
            task.downloaded = current;
            task.total = total;
            task.onProgress(info.url, info.key, current, total);
        }
        DownloadTask listening = listeners.get(info.taskId);
        if (listening != null && listening.listener != null) {
            listening.listener.onProgress(info.url, info.key, current, total);
        }
        sendBroadcast(info);
    }

    private void sendBroadcast(DownloadInfo info) {
        Intent intent = new Intent();
        intent.setAction("my_download_action");
        intent.putExtra("id", info.taskId);
        intent.putExtra("state", info.getState());
        intent.putExtra("finishedLength", info.getFinishedLength());
        intent.putExtra("contentLength", info.getContentLength());
        // Receivers of my_download_action get the task id, the state and both lengths.
        App.getContext().sendBroadcast(intent);
    }

    /**
     * 一次下载，在工作线程里跑；暂停或删除后 cancelled 为 true，它的结果不再回到主线程
     */
    private class Job implements Runnable {
        final DownloadTask task;
        final DownloadInfo info;
        volatile boolean cancelled;

        Job(DownloadTask task, DownloadInfo info) {
            this.task = task;
            this.info = info;
        }

        /** 在主线程里执行，任务仍是这一次下载时才执行 */
        private void post(final Runnable r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Compares by identity, so a Job that was paused and then replaced by a newer
                    // start cannot overwrite the newer Job's state or progress.
                    if (jobs.get(task.taskId) == Job.this) {
                        r.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            // A Job paused while it was still queued stops here without touching the network.
            if (cancelled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted instead of called directly, because this method runs on a worker
                    // thread.
                    setState(info, 1);
                }
            });
            File file = new File(task.path);
            // 只有下过一部分的任务才接着文件已有的字节续传
            long offset;
            synchronized (info) {
                // The resume point is the file's actual size, not the stored count. Taking the
                // lock on info waits for any older Job for this record that is inside its write
                // block. For example, a finishedLength of 0 with a leftover file gives an offset
                // of 0, and the file is rewritten from the first byte.
                offset = info.getFinishedLength() > 0 && file.exists() ? file.length() : 0;
            }
            long done = offset;
            HttpURLConnection conn = null;
            try {
                file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(task.url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (offset > 0) {
                    // The open-ended range asks the server for everything from offset to the end
                    // of the file.
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                long total = offset;
                // A 416 with a nonzero offset is treated as an already complete file. total and
                // done both stay at the existing size.
                if (code == 416 && offset > 0) {
                    // 文件已经完整
                } else if (code == 200 || code == 206) {
                    // A 200 means the whole body was sent despite the Range header. Writing
                    // therefore restarts at byte 0, and the stream below truncates the file
                    // instead of appending.
                    if (code == 200) {
                        offset = 0;
                        done = 0;
                    }
                    long length = conn.getContentLengthLong();
                    // A 206's Content-Length covers only the remaining bytes, so the offset is
                    // added back. For example, offset 4000 plus length 6000 gives a total of
                    // 10000. An unknown length keeps total at -1.
                    total = length < 0 ? -1 : offset + length;
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file, offset > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // 暂停后不再写入，续传的下一次下载才能从文件长度接着下
                            synchronized (info) {
                                if (cancelled) {
                                    // Returning here skips both the completion post and the
                                    // failure post. The finally blocks still close the streams and
                                    // disconnect.
                                    return;
                                }
                                out.write(buffer, 0, n);
                            }
                            done += n;
                            // Progress is posted only when the whole percentage changes; for
                            // example, done 4200 of 10000 gives 42. With no known total the raw
                            // byte count is compared instead, so every read posts.
                            long percent = total > 0 ? done * 100 / total : done;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final long current = done;
                                final long contentLength = total;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProgress(info, current, contentLength);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } else {
                    throw new IOException("HTTP " + code);
                }
                // After a 416 this is the existing file size, so completion records that size.
                final long length = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        jobs.remove(task.taskId);
                        info.setFinishedLength(length);
                        // Content length is reset to the bytes actually held, which also replaces
                        // -1 when the server sent no length.
                        info.setContentLength(length);
                        info.setFinishTime(System.currentTimeMillis());
                        setState(info, 2);
                    }
                });
            } catch (IOException e) {
                // Covers connection errors, timeouts, unexpected HTTP codes and write failures.
                // Bytes already written stay in the file, and finishedLength keeps their count so
                // the next start resumes from there.
                Logger.logError("download failed " + task.url + " " + e);
                final long length = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        jobs.remove(task.taskId);
                        info.setFinishedLength(length);
                        setState(info, 3);
                    }
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}

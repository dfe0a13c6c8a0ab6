package com.lorderen.calendar.download;

import java.util.List;

/**
 * 下载任务变化时更新通知栏
 */
public interface DownloadNotifier {

    /**
     * @param infos 正在进行的下载
     */
    void onInfosChanged(List<DownloadInfo> infos);
}

package com.ak.download;

import com.ak.download.task.DownloadTask;

/**
 * 一次下载状态变化。type: 0 排队, 2 开始, 3 暂停, 4 继续, 5 进度, 6 完成, 7 出错, 8 取消
 */
public final class DownloadRequest {
    public final int type;
    public final DownloadTask task;
    public int progress;
    // 下载完成后是否安装
    public boolean needInstall;
    /**
     * Downloader fills these for type 7 events.
     */
    public int errorCode;
    public String errorMessage;
    public String errorExtra;

    public DownloadRequest(int type, DownloadTask task) {
        this.type = type;
        this.task = task;
        // Copied now, so later task changes do not alter an event already posted.
        this.progress = task.getProgress();
        this.needInstall = task.isNeedInstall();
    }
}

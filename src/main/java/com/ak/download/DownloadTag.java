package com.ak.download;

/**
 * 下载事件的标记，观察者按标记登记
 */
public final class DownloadTag {
    /**
     * 下载状态变化，通知内容为 DownloadRequest
     */
    public static final String STATUS = "download_status";
}

/*
 * Callback contract for download events: per-package task maps keyed by integer id, request
 * updates paired with their ad response, single-task state changes, and batch changes.
 */
package com.ak.torch.download.extend;

import java.util.concurrent.ConcurrentHashMap;

import com.ak.download.task.DownloadTask;
import com.ak.download.DownloadRequest;
import com.ak.torch.base.bean.TorchAdResponse;

public interface DownloadStateListener {

    void onTasksLoaded(String packageName, ConcurrentHashMap<Integer, DownloadTask> tasks);

    void onRequestUpdated(DownloadRequest request, TorchAdResponse response);

    /**
     * The notification id and tag pair a state change with the notification shown for that task.
     */
    void onStateChanged(String action, int notificationId, String notificationTag, DownloadTask task, TorchAdResponse response);

    void onBatchChanged(boolean isResumed, ConcurrentHashMap<Integer, DownloadTask> tasks);

}

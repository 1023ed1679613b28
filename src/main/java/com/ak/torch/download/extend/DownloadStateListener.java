package com.ak.torch.download.extend;

import java.util.concurrent.ConcurrentHashMap;

import com.ak.download.task.DownloadTask;
import com.ak.download.DownloadRequest;
import com.ak.torch.base.bean.TorchAdResponse;

public interface DownloadStateListener {

    void onTasksLoaded(String key, ConcurrentHashMap<Integer, DownloadTask> data);

    void onRequestUpdated(DownloadRequest request, TorchAdResponse response);

    void onStateChanged(String appid, int state, String contentType, DownloadTask downloadTask, TorchAdResponse response);

    void onBatchChanged(boolean isClear, ConcurrentHashMap<Integer, DownloadTask> data);

}

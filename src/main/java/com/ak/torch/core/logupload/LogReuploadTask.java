/*
 * Periodic task that retries log uploads kept in UploadQueue. Each pending entry is decoded and
 * split into a URL, params, and an optional timestamp and rerun flag, then removed from the queue
 * and sent through LogUploader. Entries that are too recent or whose URL LogFilter rejects stay
 * queued. A connectivity change with network type 1 also triggers the same pass.
 */
package com.ak.torch.core.logupload;

import android.content.Intent;
import android.util.Base64;

import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.io.CodecUtils;
import com.ak.base.log.Logger;
import com.ak.base.task.PeriodicTask;
import com.ak.base.task.TaskManager;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;

import java.util.List;

public final class LogReuploadTask extends PeriodicTask implements Observer {

    /**
     * Private: instances are made only through schedule, which adds them to TaskManager.
     */
    private LogReuploadTask() {
        super("log_reupload_task", 14400000L);
        start(14400000L);
        Logger.debug("日志重新上传任务，启动");
        setDelay(30 * 1000);
        activate();
    }

    /**
     * Schedule a {@code LogReuploadTask}.
     */
    public static void schedule() {
        TaskManager.getInstance().add(new LogReuploadTask());
    }

    @Override
    protected final void register() {
        Logger.debug("日志重新上传任务，轮询");
        // Subscribing here lets update receive ConnectivityMonitor events once the task is
        // registered.
        ConnectivityMonitor.getInstance().register(this);
        super.register();
    }

    @Override
    protected final void execute() {
        Logger.debug("日志重新上传任务，开始执行");
        UploadQueue uploadQueue = UploadQueue.getInstance();
        uploadQueue.setCallback(new UploadCallback());
        uploadQueue.load();

        List<String> children = uploadQueue.getPending();
        for (String child : children) {
            try {
                // url@@@@params@@@@params@@@@timestamp@@@@params@@@@isRerun
                String[] logInfo = new String(CodecUtils.decode(Base64.decode(child, Base64.URL_SAFE | Base64.NO_WRAP))).split("@@@@params@@@@");
                // Entries with fewer than two parts are skipped but stay in the queue.
                if (logInfo == null || logInfo.length < 2) {
                    continue;
                }

                String url = logInfo[0];
                if (!LogFilter.accept(url)) {
                    continue;
                }

                boolean isRerun = true;
                String params = logInfo[1];
                // A decoded "u@@@@params@@@@p@@@@params@@@@1000@@@@params@@@@false" gives URL u,
                // params p and isRerun false once the age check passes.
                if (logInfo.length >= 3) {
                    long timestamp = Long.parseLong(logInfo[2]);

                    // The entry is kept until 30 * 60 * 1000 after its timestamp; a two-part entry
                    // gets no age check.
                    if (TimeUtils.now() < timestamp + 30 * 60 * 1000) {
                        continue;
                    }

                    // Three parts give true; with four or more, only a fourth part equal to
                    // "true", ignoring case, gives true.
                    isRerun = logInfo.length < 4 || Boolean.parseBoolean(logInfo[3]);
                }

                UploadQueue.getInstance().remove(child);
                Logger.debug("日志重新上传任务，开始上传");
                Uploader uploader = new Uploader(url, params);
                uploader.upload(isRerun);
            } catch (Throwable e) {
                // 无法解析的日志永远传不出去，移出队列，不挡后面的日志
                UploadQueue.getInstance().remove(child);
                Logger.printErrorTrace(e);
            }
        }
    }

    protected final String getLogUrl() {
        return ConfigManager.getLogUrl();
    }

    @Override
    public final void update(Observable observable, EventPayload arg) {
        if (observable instanceof ConnectivityMonitor) {
            if (((Intent) arg.data).getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtils.getNetworkType() == 1) {
                    // execute runs directly on the thread that delivers the event, outside the
                    // periodic schedule.
                    execute();
                }
            }
        }
    }

    @Override
    public final boolean getSync() {
        return false;
    }

    final class Uploader {
        private String url;
        private String payload;

        public Uploader(String url, String payload) {
            this.url = url;
            this.payload = payload;
        }

        public final void upload(boolean isRerun) {
            // Each upload gets a new ReuploadListener, with the other flags fixed to false and an
            // empty string.
            LogUploader.upload(url, payload, isRerun, false, false, "",
                            new ReuploadListener());
        }
    }
}

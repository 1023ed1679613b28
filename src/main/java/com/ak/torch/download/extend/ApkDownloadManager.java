package com.ak.torch.download.extend;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ak.base.app.AppUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.utils.NetworkUtils;
import com.ak.download.DownloadMonitor;
import com.ak.download.DownloadRequest;
import com.ak.download.DownloadTag;
import com.ak.download.Downloader;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.notify.DownloadNotification;
import com.ak.torch.base.notify.NotificationHelper;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.cache2.CacheStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告安装包的下载：开始、暂停、取消、继续，把下载、通知栏、安装包安装的事件分发给各监听
 */
public final class ApkDownloadManager implements Observer, NotificationHelper.OnStateChangedListener {
    /**
     * Volatile so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile ApkDownloadManager instance;

    private final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<>();
    private final InstallManager installManager;
    private final TaskDispatcher dispatcher = new TaskDispatcher();
    /**
     * 下载任务 key -> 请求过该下载的广告 key
     */
    private final ConcurrentHashMap<String, Set<String>> requestIdMap = new ConcurrentHashMap<>();

    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) instance = new ApkDownloadManager();
            }
        }
        return instance;
    }

    private ApkDownloadManager() {
        // installManager is added first, so every event reaches it before the notification
        // handler.
        installManager = new InstallManager(new DownloadCallback());
        listeners.add(installManager);
        listeners.add(new NotificationHandler(this));
        // Download status events and connectivity and package broadcasts all arrive in update.
        DownloadMonitor.getInstance().addTags(this, DownloadTag.STATUS);
        ConnectivityMonitor.getInstance().register(this);
        NotificationHelper.setOnStateChangedListener(this);
    }

    /**
     * @param key          广告的 key
     * @param url          安装包地址
     * @param listenerType 1 时下载事件回调开发者的 ApkListener
     */
    public void start(String key, String url, int listenerType) {
        // For an unknown key, nothing is started and no map entry is made.
        final TorchAdResponse response = getResponse(key);
        if (response == null) {
            Logger.debug("start download: no ad for key " + key);
            return;
        }
        AdData data = response.getData();
        data.setListenerType(listenerType);
        // Ads with the same download key share one task; each ad key is registered so all of them
        // receive that task's events.
        String taskKey = data.getDownloadKey();
        Set<String> keys = requestIdMap.get(taskKey);
        if (keys == null) {
            keys = ConcurrentHashMap.newKeySet();
            requestIdMap.put(taskKey, keys);
        }
        keys.add(key);
        dispatcher.addTask(taskKey, key);
        final DownloadTask task = Downloader.getInstance().getTask(taskKey);
        // A new task saves to the apk dir as md5(url).apk, so the same url always maps to the same
        // file. A state other than 2 or 3 leaves the task untouched, though the ad key is still
        // registered above.
        if (task == null) {
            Downloader.getInstance().start(new DownloadTask(taskKey, key, url, ConfigManager.getApkDir(), Md5Util.md5(url) + ".apk",
                    data.getActionInfo().appMd5, data.getAppInfo().packageName, data.getAppInfo().appName, data.isAutoInstall()));
        } else if (task.getState() == 2) {
            Downloader.getInstance().resume(task);
        } else if (task.getState() == 3 && new File(task.getDir() + task.getFileName()).exists()) {
            // 已下载完成：通知栏走一遍进度后再安装
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the main looper because CountDownTimer needs a looper on the
                    // thread that creates it.
                    showDownloaded(task);
                }
            });
        } else if (task.getState() == 3) {
            // 安装包已被删除：重新下载
            Downloader.getInstance().start(task);
        }
    }

    /**
     * Plays a one-second progress run in the notification for an apk already on disk, then posts
     * type 6 for the task to DownloadMonitor.
     */
    private void showDownloaded(final DownloadTask task) {
        Context context = AppUtils.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadNotification notification = new DownloadNotification(context, task.getId(), task.getTag(), task.getTitle());
        // 1000 ms in steps of 100 ms gives up to 10 ticks of 10 each, so the bar reaches at most
        // 100 before complete() replaces it.
        new NotificationProgressTimer(1000, 100, notification, notificationManager, new DownloadFinishCallback() {
            @Override
            public void onFinish() {
                DownloadMonitor.getInstance().post(new DownloadRequest(6, task));
            }
        }).start();
    }

    public void pause(TorchAdResponse response) {
        // Both look up the task by download key, so pausing or cancelling through one ad acts on
        // the task shared by every ad with that key.
        Downloader.getInstance().pause(Downloader.getInstance().getTask(response.getData().getDownloadKey()));
    }

    public void cancel(TorchAdResponse response) {
        Downloader.getInstance().cancel(Downloader.getInstance().getTask(response.getData().getDownloadKey()));
    }

    public List<DownloadTask> getTasks() {
        // Returns a new list, so callers cannot change the downloader's map through it.
        return new ArrayList<>(Downloader.getInstance().getTasks().values());
    }

    public void setListener(ApkListener listener) {
        installManager.setApkListener(listener);
    }

    public TorchAdResponse getResponse(String key) {
        return CacheStore.get(key);
    }

    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    public ConcurrentHashMap<String, Set<String>> getRequestIdMap() {
        return requestIdMap;
    }

    @Override
    public void update(Observable observable, EventPayload payload) {
        if (observable instanceof DownloadMonitor) {
            DownloadRequest request = (DownloadRequest) payload.data;
            String taskKey = request.task.getTaskKey();
            Set<String> keys = dispatcher.getTaskMap().get(taskKey);
            // Events for a task with no registered ad keys are dropped, including any that arrive
            // after type 8 cleared it.
            if (keys == null) return;
            for (String key : keys) {
                TorchAdResponse response = getResponse(key);
                // An ad no longer in CacheStore is skipped; the other ads still get the event.
                if (response == null) continue;
                for (DownloadStateListener listener : listeners) {
                    listener.onRequestUpdated(request, response);
                }
            }
            // Type 8 ends the task's bookkeeping: both maps drop the key, so a later start
            // registers again from scratch.
            if (request.type == 8) {
                dispatcher.getTaskMap().remove(taskKey);
                requestIdMap.remove(taskKey);
            }
        } else if (observable instanceof ConnectivityMonitor) {
            Intent intent = (Intent) payload.data;
            // Intents with null data are ignored; otherwise listeners get the installed package
            // name plus every known task to match against.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                String pkg = intent.getData().getSchemeSpecificPart();
                for (DownloadStateListener listener : listeners) {
                    listener.onTasksLoaded(pkg, Downloader.getInstance().getTasks());
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Read once, so every listener sees the same availability for this change.
                boolean isResumed = NetworkUtils.isNetworkAvailable();
                for (DownloadStateListener listener : listeners) {
                    listener.onBatchChanged(isResumed, Downloader.getInstance().getTasks());
                }
            }
        }
    }

    @Override
    public boolean getSync() {
        return true;
    }

    /**
     * 通知栏按钮
     */
    @Override
    public void onStateChanged(String action, int notificationId, String notificationTag) {
        // The notification id maps back to a task; when none exists, listeners are still called
        // with task and response both null.
        DownloadTask task = Downloader.getInstance().getTask(notificationId);
        TorchAdResponse response = task == null ? null : getResponse(task.getResponseKey());
        for (DownloadStateListener listener : listeners) {
            listener.onStateChanged(action, notificationId, notificationTag, task, response);
        }
    }

    /**
     * 下载任务 key -> 接收其下载事件的广告 key
     */
    public static final class TaskDispatcher {
        private final ConcurrentHashMap<String, Set<String>> taskMap = new ConcurrentHashMap<>();

        public ConcurrentHashMap<String, Set<String>> getTaskMap() {
            return taskMap;
        }

        /**
         * Synchronized so two ads starting the same download at once cannot each create a set and
         * lose one key.
         */
        public synchronized void addTask(String taskKey, String responseKey) {
            Set<String> keys = taskMap.get(taskKey);
            if (keys == null) {
                keys = ConcurrentHashMap.newKeySet();
                taskMap.put(taskKey, keys);
            }
            keys.add(responseKey);
        }
    }

    /**
     * 下载事件转给开发者的 ApkListener
     */
    public static final class DownloadCallback {
        /**
         * Volatile so a listener set on one thread is seen by download events on another.
         */
        private volatile ApkListener apkListener;

        public void setApkListener(ApkListener apkListener) {
            this.apkListener = apkListener;
        }

        public ApkListener getApkListener() {
            return apkListener;
        }

        public void onDownloadStarted(String key) {
            // Read into a local once, so the null check and the call use the same listener even if
            // it is replaced in between.
            ApkListener l = apkListener;
            if (l != null) l.onDownloadStarted(key);
        }

        public void onDownloadPaused(String key) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadPaused(key);
        }

        public void onDownloadResumed(String key) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadResumed(key);
        }

        public void onDownloadProgress(String key, int progress) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadProgress(key, progress);
        }

        public void onDownloadFinished(String key) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadFinished(key);
        }

        public void onDownloadFailed(String key) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadFailed(key);
        }

        public void onDownloadCanceled(String key) {
            ApkListener l = apkListener;
            if (l != null) l.onDownloadCanceled(key);
        }

        public void onInstalled(String key, String packageName) {
            ApkListener l = apkListener;
            if (l != null) l.onInstalled(key, packageName);
        }
    }

    /**
     * 通知栏的进度每 100ms 走 10，走完后显示下载完成
     */
    private static final class NotificationProgressTimer extends CountDownTimer {
        final DownloadNotification downloadNotification;
        final NotificationManager notificationManager;
        int ticks = 0;
        final DownloadFinishCallback callback;

        NotificationProgressTimer(long millisInFuture, long countDownInterval, DownloadNotification downloadNotification, NotificationManager notificationManager, DownloadFinishCallback callback) {
            super(millisInFuture, countDownInterval);
            this.downloadNotification = downloadNotification;
            this.notificationManager = notificationManager;
            this.callback = callback;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // each tick advances the notification progress by 10
            downloadNotification.setProgress(++ticks * 10);
            // Each tick posts under the same id, updating one notification in place.
            notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
        }

        @Override
        public void onFinish() {
            // Failure to show completion is caught so callback.onFinish still runs and the
            // follow-up event is still posted.
            try {
                downloadNotification.complete();
                notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
        }
    }
}

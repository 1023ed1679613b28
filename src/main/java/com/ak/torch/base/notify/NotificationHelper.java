package com.ak.torch.base.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.download.Downloader;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.config.SdkConfig;

/**
 * 下载通知栏的显示与更新；通知栏按钮的广播由 ActionReceiver 交给 OnStateChangedListener
 */
public final class NotificationHelper {

    public interface OnStateChangedListener {
        void onStateChanged(String action, int notificationId, String notificationTag);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops button handling.
     */
    private static OnStateChangedListener stateListener;

    public static void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void showNotification(int notificationId, String notificationTag) {
        // Progress comes from the task, and is 0 if the task is not found.
        notify(create(notificationId, notificationTag).setProgress(progressOf(notificationTag)));
    }

    public void showResumed(int notificationId, String notificationTag) {
        // Does the same as showNotification.
        notify(create(notificationId, notificationTag).setProgress(progressOf(notificationTag)));
    }

    public void updateProgress(int notificationId, int progress, String notificationTag) {
        notify(create(notificationId, notificationTag).setProgress(progress));
    }

    public void updatePaused(int notificationId, String notificationTag) {
        notify(create(notificationId, notificationTag).paused(progressOf(notificationTag)));
    }

    public void showCompleted(int notificationId, String notificationTag) {
        notify(create(notificationId, notificationTag).complete());
    }

    public void showError(int notificationId, String notificationTag) {
        notify(create(notificationId, notificationTag).failed());
    }

    /**
     * 已下载未安装的安装包，提示安装
     */
    public void refresh(int notificationId, String notificationTag) {
        // For an earlier download that was never installed: posts a notification whose tap
        // installs it.
        notify(create(notificationId, notificationTag).history());
    }

    public void dismiss(int notificationId) {
        // Not gated by SdkConfig.allowDownload, so cancelling works even when posting is off.
        manager().cancel(notificationId);
    }

    /**
     * Builds a new notification on every update. The title is "" when the task is unknown or has
     * no title.
     */
    private static DownloadNotification create(int notificationId, String notificationTag) {
        DownloadTask task = Downloader.getInstance().getTask(notificationTag);
        String title = task != null && task.getTitle() != null ? task.getTitle() : "";
        return new DownloadNotification(AppUtils.getContext(), notificationId, notificationTag, title);
    }

    private static int progressOf(String notificationTag) {
        DownloadTask task = Downloader.getInstance().getTask(notificationTag);
        return task != null ? task.getProgress() : 0;
    }

    private static NotificationManager manager() {
        return (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void notify(DownloadNotification notification) {
        // Nothing is posted while downloads are disabled; the calls become no-ops.
        if (!SdkConfig.allowDownload) {
            return;
        }
        try {
            // Keyed by id only, so each update replaces that task's previous notification; the tag
            // is not part of the key.
            manager().notify(notification.getId(), notification.getBuilder().build());
        } catch (Throwable t) {
            Logger.printErrorTrace(t);
        }
    }

    /**
     * 通知栏按钮的广播（AndroidManifest 中声明，不导出）
     */
    public static final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once into a local, so a concurrent change to null cannot slip in between the
            // check and the call.
            OnStateChangedListener listener = stateListener;
            if (listener != null && intent != null) {
                // A missing id extra arrives as -1 and a missing tag as null.
                listener.onStateChanged(intent.getAction(), intent.getIntExtra(DownloadNotification.EXTRA_ID, -1),
                        intent.getStringExtra(DownloadNotification.EXTRA_TAG));
            }
        }
    }
}

package com.ak.torch.base.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 一个下载任务的通知栏：进度、暂停/继续按钮、完成后点击安装
 */
public final class DownloadNotification {
    public static final String ACTION_INSTALL = "com.ak.torch.download.ACTION_INSTALL";
    public static final String ACTION_HISTORY_INSTALL = "com.ak.torch.download.ACTION_HISTORY_INSTALL";
    public static final String ACTION_RESUME = "com.ak.torch.download.ACTION_RESUME";
    public static final String ACTION_PAUSE = "com.ak.torch.download.ACTION_PAUSE";
    public static final String ACTION_CONTINUE = "com.ak.torch.download.ACTION_CONTINUE";
    /**
     * Read by NotificationHelper.ActionReceiver to find which task a button belongs to.
     */
    static final String EXTRA_ID = "notification_id";
    static final String EXTRA_TAG = "notification_tag";
    private static final String CHANNEL_ID = "torch_download";

    private final Context context;
    private final int id;
    private final String tag;
    private final String title;
    private Notification.Builder builder;

    public DownloadNotification(Context context, int id, String tag, String title) {
        this.context = context;
        this.id = id;
        this.tag = tag;
        this.title = title;
        // Channels are required from API 26. Creating a channel that already exists does not
        // change its importance, so doing it for each instance is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_LOW makes no sound for progress updates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
    }

    public int getId() {
        return id;
    }

    public Notification.Builder getBuilder() {
        return builder;
    }

    /**
     * 下载中：进度和暂停按钮
     */
    public DownloadNotification setProgress(int progress) {
        // Each state starts from a fresh builder. addAction appends, so reusing the builder would
        // stack a pause button on top of earlier ones.
        reset(android.R.drawable.stat_sys_download, "下载中 " + progress + "%");
        // The maximum is 100, so progress is a percentage from 0 to 100.
        builder.setProgress(100, progress, false)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(0, "暂停", intent(ACTION_PAUSE)).build());
        return this;
    }

    /**
     * 已暂停：继续按钮
     */
    public DownloadNotification paused(int progress) {
        reset(android.R.drawable.stat_sys_download_done, "已暂停 " + progress + "%");
        builder.setProgress(100, progress, false)
                .addAction(new Notification.Action.Builder(0, "继续", intent(ACTION_CONTINUE)).build());
        return this;
    }

    /**
     * 出错：重试按钮
     */
    public DownloadNotification failed() {
        reset(android.R.drawable.stat_notify_error, "下载失败");
        // The retry button sends ACTION_RESUME; the paused state uses ACTION_CONTINUE instead.
        builder.addAction(new Notification.Action.Builder(0, "重试", intent(ACTION_RESUME)).build());
        return this;
    }

    /**
     * 下载完成：点击安装
     */
    public DownloadNotification complete() {
        reset(android.R.drawable.stat_sys_download_done, "下载完成，点击安装");
        // A tap sends ACTION_INSTALL and removes the notification.
        builder.setContentIntent(intent(ACTION_INSTALL)).setAutoCancel(true);
        return this;
    }

    /**
     * 以前下载完成、还没有安装：点击安装
     */
    public DownloadNotification history() {
        reset(android.R.drawable.stat_sys_download_done, "安装包已下载，点击安装");
        // Uses a separate action so the receiver can tell a past download from one that has just
        // finished.
        builder.setContentIntent(intent(ACTION_HISTORY_INSTALL)).setAutoCancel(true);
        return this;
    }

    private void reset(int icon, String text) {
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        builder = b.setSmallIcon(icon).setContentTitle(title).setContentText(text).setOnlyAlertOnce(true);
    }

    private PendingIntent intent(String action) {
        // setPackage limits the broadcast to receivers in this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TAG, tag);
        // The request code is the notification id, so each task gets its own PendingIntent; the
        // action keeps one task's buttons apart. FLAG_UPDATE_CURRENT refreshes the extras, and a
        // mutability flag is required from Android 12.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

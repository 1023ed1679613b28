package com.ak.torch.download.extend;

import android.app.NotificationManager;
import android.os.CountDownTimer;

import com.ak.torch.base.notify.DownloadNotification;

class ApkDownloadManagerClosure4 extends CountDownTimer {
    final ApkDownloadManager outer;
    final DownloadNotification downloadNotification;
    final NotificationManager notificationManager;
    int precent = 0;
    final DownloadFinishCallback callback;

    ApkDownloadManagerClosure4(ApkDownloadManager outer, long millisInFuture, long countDownInterval, DownloadNotification downloadNotification, NotificationManager notificationManager, DownloadFinishCallback callback) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
        this.downloadNotification = downloadNotification;
        this.notificationManager = notificationManager;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // each tick advances the notification progress by 10
        downloadNotification.setProgress(++precent * 10);
        notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
    }

    @Override
    public void onFinish() {
        try {
            downloadNotification.complete();
            notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFinish();
    }
}

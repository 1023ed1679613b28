package com.ak.torch.core.installer;

import com.ak.base.utils.AppUtils;
import com.ak.torch.base.notify.NotificationHelper;
import com.ak.torch.core.record.DownloadRecord;
import com.ak.torch.core.record.DownloadRecorder;
import com.ak.worker.runner.TaskRunner;

/**
 * 检查下载记录，已下载还未安装的安装包在通知栏提示安装
 */
public final class InstallWorker implements Runnable {
    private static final InstallWorker INSTANCE = new InstallWorker();

    public static InstallWorker getInstance() {
        return INSTANCE;
    }

    public void start() {
        // The scan runs through TaskRunner, not on the caller's thread.
        TaskRunner.execute(this);
    }

    @Override
    public void run() {
        NotificationHelper helper = new NotificationHelper();
        for (DownloadRecord record : DownloadRecorder.getAll()) {
            // Records for packages that are already installed are dropped. The rest keep their
            // install notice, refreshed by record id and task key.
            if (AppUtils.isPackageInstalled(record.packageName)) {
                DownloadRecorder.remove(record.packageName);
            } else {
                helper.refresh(record.id, record.taskKey);
            }
        }
    }
}

/*
 * Keeps download notifications in step with task state and handles notification clicks and
 * network-driven batch pause and resume. pausedTasks is keyed by task id, which is also used as
 * the notification id. An entry of true means a pause that batch resume must not undo, and false
 * means a pause that it may undo. Clicks pause or resume through Downloader and send an ad event
 * report with a trigger value naming the source. taskManager supplies responses for reports and
 * lets a resumed task be re-registered with its dispatcher.
 */
package com.ak.torch.download.extend;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.download.DownloadRequest;
import com.ak.download.Downloader;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.notify.DownloadNotification;
import com.ak.torch.base.notify.NotificationHelper;
import com.ak.torch.core.report.AdErrorReport;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationHandler implements DownloadStateListener {
    private NotificationHelper notificationHelper = new NotificationHelper();
    /**
     * 通知栏手动暂停的任务，网络恢复时不自动继续
     */
    private ConcurrentHashMap<Integer, Boolean> pausedTasks = new ConcurrentHashMap<>();
    /**
     * Used to look up responses by key and to re-add resumed tasks to the dispatcher.
     */
    private final ApkDownloadManager taskManager;

    public NotificationHandler(ApkDownloadManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void onTasksLoaded(String packageName, ConcurrentHashMap<Integer, DownloadTask> idMap) {
        // Dismisses the notification of the first task in state 3 whose package matches; the break
        // leaves any further matches untouched.
        if (null == idMap) return;
        if (idMap.values().size() == 0) return;
        final Iterator<DownloadTask> taskIterator = idMap.values().iterator();
        while (taskIterator.hasNext()) {
            final DownloadTask task = taskIterator.next();
            if (task != null && task.getState() == 3 && packageName.equals(task.getPackageName())) {
                notificationHelper.dismiss(task.getId());
                pausedTasks.remove(task.getId());
                break;
            }
        }
    }

    @Override
    public void onBatchChanged(boolean isResumed, ConcurrentHashMap<Integer, DownloadTask> idMap) {
        // On resume, tasks in state 2 are resumed unless flagged true; a missing entry counts as
        // resumable because Boolean.TRUE.equals(null) is false. A report is sent only when the
        // response is known and the resume succeeded, and one toast covers all resumed tasks.
        if (isResumed) {
            //继续暂停的任务，跳过通知栏手动暂停的任务
            boolean isTip = false;
            final Iterator<DownloadTask> taskIterator = idMap.values().iterator();
            while (taskIterator.hasNext()) {
                final DownloadTask task = taskIterator.next();
                if (task.getState() == 2) {
                    if (!Boolean.TRUE.equals(pausedTasks.get(task.getId()))) {
                        boolean isSuccess = Downloader.getInstance().resume(task);
                        notificationHelper.showResumed(task.getId(), task.getTag());
                        //任务状态与上报
                        TorchAdResponse response = taskManager.getResponse(task.getResponseKey());
                        if (response != null && isSuccess)
                            new AdErrorReport(response.getInfo(), 45, 0, 0).setMode(response.getRequestMeta().getDlSourceFrom()).setTrigger(1).send();
                        isTip = true;
                    }
                }
            }
            if (isTip)
                AppUtils.showToast("网络环境变化，应用下载继续");
        } else {
            //任务状态与上报
            boolean isTip = false;
            final Iterator<DownloadTask> taskIterator = idMap.values().iterator();
            while (taskIterator.hasNext()) {
                final DownloadTask task = taskIterator.next();
                // On pause, tasks in state 1 are paused and flagged false, so the next batch
                // resume picks them back up.
                if (task.getState() == 1) {
                    boolean isSuccess = Downloader.getInstance().pause(task);
                    pausedTasks.put(task.getId(), false);
                    notificationHelper.updatePaused(task.getId(), task.getTag());
                    TorchAdResponse response = taskManager.getResponse(task.getResponseKey());
                    if (response != null && isSuccess)
                        new AdErrorReport(response.getInfo(), 44, 0, 0).setMode(response.getRequestMeta().getDlSourceFrom()).setTrigger(1).send();
                    isTip = true;
                }
            }
            if (isTip)
                AppUtils.showToast("网络环境变化，应用下载暂停");
        }

    }

    @Override
    public void onStateChanged(String action, int notificationId, String notificationTag, DownloadTask task, TorchAdResponse response) {
        // A resumed task that is no longer in the dispatcher's task map is first re-added under
        // every response key recorded for its task key, and then resumed.
        if (DownloadNotification.ACTION_RESUME.equals(action)) {
            notificationHelper.dismiss(notificationId);
            if (task != null) {
                AppUtils.showToast("下载继续");
                String taskKey = task.getTaskKey();
                if (!taskManager.getDispatcher().getTaskMap().containsKey(taskKey)) {
                    final Set<String> responseKeys = taskManager.getRequestIdMap().get(taskKey);
                    for (String responseKey : responseKeys) {
                        taskManager.getDispatcher().addTask(taskKey, responseKey);
                    }
                }
                Downloader.getInstance().resume(task);
                //任务状态与上报
                new AdErrorReport(response.getInfo(), 45, 0, 0).setTrigger(3).setMode(response.getRequestMeta().getDlSourceFrom()).send();
                pausedTasks.remove(notificationId);
            }
        } else if (DownloadNotification.ACTION_PAUSE.equals(action)) {
            Logger.devDebug("点击通知：下载暂停");
            AppUtils.showToast("下载暂停");
            notificationHelper.updatePaused(notificationId, notificationTag);
            Downloader.getInstance().pause(task);
            //任务状态与上报
            pausedTasks.put(notificationId, true);
            new AdErrorReport(response.getInfo(), 44, 0, 0).setTrigger(0).setMode(response.getRequestMeta().getDlSourceFrom()).send();
        } else if (DownloadNotification.ACTION_INSTALL.equals(action)) {
            Logger.devDebug("点击通知：下载完成,执行安装");
            notificationHelper.dismiss(notificationId);
            pausedTasks.remove(notificationId);
            // When the task has a file path, the notification at this id plus 10000 is cancelled
            // through the system NotificationManager as well.
            if (task != null && !TextUtils.isEmpty(task.getFilePath())) {
                NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId + 10000);
            }
        } else if (DownloadNotification.ACTION_HISTORY_INSTALL.equals(action)) {
            Logger.devDebug("点击通知：历史下载完成,执行安装");
            notificationHelper.dismiss(notificationId);
            pausedTasks.remove(notificationId);
        } else if (DownloadNotification.ACTION_CONTINUE.equals(action)) {
            Logger.devDebug("点击通知：下载继续");
            notificationHelper.showResumed(notificationId, notificationTag);
            pausedTasks.remove(notificationId);
            AppUtils.showToast("下载继续");
            Downloader.getInstance().resume(task);
            //任务状态与上报
            new AdErrorReport(response.getInfo(), 45, 0, 0).setTrigger(0).setMode(response.getRequestMeta().getDlSourceFrom()).send();
        }
    }

    @Override
    public void onRequestUpdated(DownloadRequest request, TorchAdResponse response) {
        switch (request.type) {
            case 0:
                notificationHelper.showNotification(request.task.getId(), request.task.getTag());
                break;
            // A pause arriving as a request update is flagged true, just like a notification
            // pause, so batch resume leaves it paused.
            case 3:
                notificationHelper.updatePaused(request.task.getId(), request.task.getTag());
                pausedTasks.put(request.task.getId(), true);
                break;
            // Resume updates go through markResumed, which flags the task false.
            case 4:
                markResumed(request.task.getId(), request.task.getTag());
                break;
            case 5:
                Logger.devDebug(request.task.getId() + "   progress..." + request.progress);
                notificationHelper.updateProgress(request.task.getId(), request.progress, request.task.getTag());
                break;
            case 6:
                notificationHelper.showCompleted(request.task.getId(), request.task.getTag());
                break;
            case 7:
                notificationHelper.showError(request.task.getId(), request.task.getTag());
                break;
            // Cancellation removes both the notification and the pause flag.
            case 8:
                notificationHelper.dismiss(request.task.getId());
                pausedTasks.remove(request.task.getId());
                break;
        }
    }

    /**
     * Clears the pause flag together with the notification so a reused id starts unflagged.
     */
    public void dismissNotification(int notificationId) {
        notificationHelper.dismiss(notificationId);
        pausedTasks.remove(notificationId);
    }

    /**
     * Dismisses first, then asks the helper to refresh the notification at the same id and tag.
     */
    public void refreshNotification(int notificationId, String notificationTag) {
        notificationHelper.dismiss(notificationId);
        notificationHelper.refresh(notificationId, notificationTag);
    }

    /**
     * Shows the notification without touching pausedTasks.
     */
    public void showPaused(int notificationId, String notificationTag) {
        notificationHelper.showNotification(notificationId, notificationTag);
    }

    /**
     * Flags false instead of removing, so a later batch pause and resume can still act on this id.
     */
    public void markResumed(int notificationId, String notificationTag) {
        notificationHelper.showResumed(notificationId, notificationTag);
        pausedTasks.put(notificationId, false);
    }
}

/*
 * Tracks ad APKs from download completion through installation and activation, and forwards
 * download progress to the app's listener. Download updates are reported and passed to the
 * callback. A finished download that needs installing goes to installApk. installApk hashes the
 * file, stores an InstallRecord in installRecords under the package name, and then tries the
 * vendor installer or the system installer. A vendor install parks the response in pendingTasks.
 * When the package later shows up as installed in onTasksLoaded, the record is looked up, the
 * installed APK's digest is compared and reported, and cached download state is cleared.
 * Activation is attempted only if the package was not parked in pendingTasks.
 */
package com.ak.torch.download.extend;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.cache.FileUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;
import com.ak.download.DownloadRequest;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.notify.DownloadNotification;
import com.ak.torch.base.util.AdUtils;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.cache2.FileCacheManager;
import com.ak.torch.core.download.CoreManager;
import com.ak.torch.core.installer.InstallWorker;
import com.ak.torch.core.record.DownloadRecord;
import com.ak.torch.core.record.DownloadRecorder;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.report.ErrorReport;
import com.ak.torch.core.stat.InstallReporter;
import com.ak.torch.core.task.update.CloudSwitchCache;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallManager implements DownloadStateListener {
    /**
     * 等待安装的任务
     */
    private ConcurrentHashMap<String, TorchAdResponse> pendingTasks = new ConcurrentHashMap<>();
    /**
     * 安装任务
     */
    private ConcurrentHashMap<String, InstallRecord> installRecords = new ConcurrentHashMap<>();
    /**
     * Receives the listener-facing download and install events and also holds the ApkListener,
     * whose presence isInstallAllowed checks before any event is forwarded.
     */
    private final ApkDownloadManager.DownloadCallback callback;

    public InstallManager(ApkDownloadManager.DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTasksLoaded(String packageName, ConcurrentHashMap<Integer, DownloadTask> tasks) {
        // Records are only created through installApk and addToInstallQueue, so a package
        // installed any other way has no record and is ignored here.
        final InstallRecord record = installRecords.get(packageName);
        if (null == record)
            return;
        final TorchAdResponse response = record.getResponse();
        if (null == response)
            return;
        // Hashes the APK the system actually installed, found through PackageManager's sourceDir;
        // any failure, such as an unknown package, is logged and md5 keeps its initial value.
        String md5 = "";
        try {
            String sourceDir = AppUtils.getContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            md5 = Md5Util.fileMd5(new File(sourceDir));
        } catch (Throwable t) {
            Logger.printErrorTrace(t);
        }
        // State 0 means the installed APK matches the digest taken from the downloaded file in
        // installApk, and any other outcome gives 1; the state is sent with the install report
        // below.
        if (md5.equalsIgnoreCase(record.getMd5())) {
            record.setMd5State(0);
        } else {
            record.setMd5State(1);
        }
        // The same dlSourceFrom == 0 gate guards markActivated and the vendor install path in
        // installApk.
        if (response.getRequestMeta().getDlSourceFrom() == 0) {
            response.getData().markInstalled();
        }
        Logger.info("安装完成:" + response.getRequestMeta().getAdSpaceId() + "\n位置:" + response.getRequestMeta().getIndex());
        new AdErrorReport(response.getInfo(), 51, 0, 0)
                .setIndex(response.getRequestMeta().getIndex())
                .setMode(response.getRequestMeta().getDlSourceFrom())
                .setInstallInfo(record.getInstallType(), record.getInstallResult(), record.getMd5State())
                .send();
        // Drops the stored download record and the cached files for this response now that the
        // package is present.
        DownloadRecorder.remove(packageName);
        FileCacheManager.getInstance().remove(response);
        boolean immediately = SdkConfig.testMode;
        // remove both tests and consumes the pending entry, so a vendor-handled install skips
        // activation once. For example, a vendor install parks "a.b"; its first install event
        // removes it and reports via InstallReporter, and a later event for "a.b" would reach
        // CoreManager.activate if auto-activate is set.
        if (pendingTasks.remove(packageName) == null && response.getData().isAutoActivate()) {
            // A failed activation falls back to the same InstallReporter call used when activation
            // is not attempted.
            if (CoreManager.activate(response, packageName)) {
                if (response.getRequestMeta().getDlSourceFrom() == 0) {
                    response.getData().markActivated();
                }
                new AdErrorReport(response.getInfo(), 61, 0, 0)
                        .setMode(response.getRequestMeta().getDlSourceFrom())
                        .setIndex(response.getRequestMeta().getIndex()).send();
                Logger.info("App激活:" + response.getRequestMeta().getAdSpaceId() + "\n位置:" + response.getRequestMeta().getIndex());
            } else {
                InstallReporter.report(response.getData().getAdId());
            }
        } else {
            InstallReporter.report(response.getData().getAdId());
        }
        // The callback only hears about the install when a listener is set and the ad's listener
        // type is 1.
        if (isInstallAllowed(response)) {
            callback.onInstalled(response.getData().getKey(), packageName);
        }
    }

    /**
     * Batch pause and resume need no install handling here; NotificationHandler reacts to them.
     */
    @Override
    public void onBatchChanged(boolean isResumed, ConcurrentHashMap<Integer, DownloadTask> idMap) {

    }

    /**
     * Only notification clicks on ACTION_INSTALL or ACTION_HISTORY_INSTALL lead to an install. The
     * install type passed on is 2 for the first and 3 for the second, while automatic installs
     * after download use 0. Either way the file must pass the task's MD5 check first, and a
     * mismatch or exception means nothing is installed.
     */
    @Override
    public void onStateChanged(String action, int notificationId, String notificationTag, DownloadTask task, TorchAdResponse response) {
        if (!DownloadNotification.ACTION_INSTALL.equals(action)) {
            if (DownloadNotification.ACTION_HISTORY_INSTALL.equals(action) && task != null) {
                // A history install first forgets the saved download record for the package before
                // checking the file.
                DownloadRecorder.remove(task.getPackageName());
                // The path is built by plain concatenation, so getDir is expected to end with a
                // separator.
                File file = new File(task.getDir() + task.getFileName());
                try {
                    if (FileUtils.checkMd5(file, task.getMd5())) {
                        installApk(response, task, file, 3);
                        return;
                    } else {
                        Logger.debug("MD5校验失败，不安装");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (task == null) {
            return;
        }
        File file = new File(task.getDir() + task.getFileName());
        try {
            if (FileUtils.checkMd5(file, task.getMd5())) {
                installApk(response, task, file, 2);
            } else {
                Logger.debug("MD5校验失败，不安装");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with addToInstallQueue on this instance. Uses the ad's declared
     * package name when the task gave none; a null response is ignored.
     */
    private synchronized void cacheTask(final String packageName, TorchAdResponse response) {
        if (null == response) return;
        if (!TextUtils.isEmpty(packageName)) {
            pendingTasks.put(packageName, response);
        } else {
            pendingTasks.put(response.getData().getAppInfo().packageName, response);
        }
    }

    /**
     * Returns false on any null argument or missing file. The record is queued before installation
     * starts so onTasksLoaded can find it even if the install finishes quickly. A vendor install
     * sets result 3, parks the response and returns true. Otherwise the system installer result is
     * used: 1 and 2 are copied into the record, and any non-zero value returns true. For example,
     * result 2 stores install result 2 and returns true, while 0 leaves the record's default and
     * returns false.
     */
    public boolean installApk(TorchAdResponse response, DownloadTask task, File file, int installType) {
        if (null == response || null == task || null == file || !file.exists()) {
            return false;
        }
        //计算MD5
        String md5 = "";
        try {
            // Hash failures are swallowed, so md5 keeps its initial value.
            md5 = Md5Util.fileMd5(file);
        } catch (Throwable t) {
        }
        final InstallRecord record = InstallRecord.create(installType, response, md5);
        String packageName = task.getPackageName();
        addToInstallQueue(packageName, response, record);
        if (response.getRequestMeta().getDlSourceFrom() == 0 && AdUtils.installByVendor(response.getData().getAdId(), file.getAbsolutePath(), packageName,
                String.valueOf(response.getData().isAutoActivate()), String.valueOf(response.getData().isAutoInstall()))) {
            // The response waits in pendingTasks so onTasksLoaded knows the vendor handled this
            // install and skips auto-activation.
            record.setInstallResult(3);
            //等待安装完成回调
            cacheTask(packageName, response);
            return true;
        }
        Uri apkUriCustom = null;
        // On API 24 and above an app-supplied FileProvider adapter may supply the URI; if it
        // throws, the null URI is passed on.
        if (Build.VERSION.SDK_INT >= 24 && SdkConfig.fileProviderAdapter != null) {
            try {
                apkUriCustom = SdkConfig.fileProviderAdapter.getUriForFile(file);
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.debug("自定义provider获取uri失败！");
            }
        }
        // The "install_api" cloud switch defaults to true when no value is cached.
        int result = com.ak.base.utils.AppUtils.installApk(file, SdkConfig.getProviderAuthority(), CloudSwitchCache.getSwitchBoolean("install_api", true), apkUriCustom, response.getData().isAutoActivate());
        Logger.devDebug("安装：" + result);
        if (result == 1) {
            //安装成功
            record.setInstallResult(1);
        } else if (result == 2) {
            //无安装权限
            record.setInstallResult(2);
        }
        // Only install type 1 starts the InstallWorker; types 0, 2 and 3 used in this class do
        // not.
        if (installType == 1) {
            InstallWorker.getInstance().start();
        }
        if (result != 0) {
            return true;
        }
        return false;
    }

    /**
     * Maps request.type 2 to 8 to a report and a callback method; other types, including 0 which
     * NotificationHandler uses, fall through with no effect here.
     */
    @Override
    public void onRequestUpdated(DownloadRequest request, TorchAdResponse response) {
        final AdData data = response.getData();
        switch (request.type) {
            case 2:
                Logger.devDebug("开始下载..." + request.task.getId());
                data.setDownloadStartState(0);
                Logger.info("开始下载:" + response.getRequestMeta().getAdSpaceId() + "\n位置:" + response.getRequestMeta().getIndex());
                new AdErrorReport(response.getInfo(), 42, 0, 0)
                        .setMode(response.getRequestMeta().getDlSourceFrom()).send();
                if (isInstallAllowed(response)) {
                    callback.onDownloadStarted(data.getKey());
                }
                break;
            case 3:
                if (isInstallAllowed(response)) {
                    callback.onDownloadPaused(data.getKey());
                }
                break;
            case 4:
                if (isInstallAllowed(response)) {
                    callback.onDownloadResumed(data.getKey());
                }
                break;
            case 5:
                if (isInstallAllowed(response)) {
                    callback.onDownloadProgress(data.getKey(), request.progress);
                }
                break;
            case 6:
                final DownloadTask downloadTask = request.task;
                // A finished request with no task is ignored entirely, with no report and no
                // install.
                if (downloadTask != null) {
                    data.setDownloadFinishState(0);
                    new AdErrorReport(response.getInfo(), 43, 0, 0)
                            .setMode(response.getRequestMeta().getDlSourceFrom())
                            .send();
                    Logger.info("下载完成:" + response.getRequestMeta().getAdSpaceId() + " 位置:" + response.getRequestMeta().getIndex());
                    // Only requests flagged needInstall are recorded with the current time in
                    // DownloadRecorder and passed to installApk with type 0.
                    if (request.needInstall) {
                        if (isInstallAllowed(response)) {
                            callback.onDownloadFinished(data.getKey());
                        }
                        //记录下载日志
                        DownloadRecorder.add(new DownloadRecord(downloadTask.getPackageName(), data.getAdId()
                                , downloadTask.getTaskKey(), downloadTask.getId(), System.currentTimeMillis()));
                        installApk(response, downloadTask, new File(downloadTask.getDir() + downloadTask.getFileName()), 
                            0);
                    }
                }
                break;
            case 7:
                // Errors go to two places: the ad event report carries code and message, and
                // ErrorReport also carries the extra data, ad space id and title.
                Logger.devDebug(String.format(Locale.getDefault(), "Download Error: code: %d\nmessage: %s", request.errorCode, request.errorMessage));
                new AdErrorReport(response.getInfo(), 47, 0, 0)
                        .setMode(response.getRequestMeta().getDlSourceFrom())
                        .setError(request.errorCode, request.errorMessage)
                        .send();
                new ErrorReport(request.errorCode, request.errorMessage)
                        .setExtra(request.errorExtra)
                        .setName(response.getRequestMeta().getAdSpaceId())
                        .setTitle(data.getTitle())
                        .report();
                if (isInstallAllowed(response)) {
                    callback.onDownloadFailed(data.getKey());
                }
                break;
            case 8:
                new AdErrorReport(response.getInfo(), 46, 0, 0)
                        .setMode(response.getRequestMeta().getDlSourceFrom())
                        .send();
                if (isInstallAllowed(response)) {
                    callback.onDownloadCanceled(data.getKey());
                }
                break;
        }


    }

    /**
     * When a non-empty package name differs from the ad's declared one, or the declared one is
     * empty, the actual name is written into the JSON action.app_pkg (only if that field exists),
     * the app info and the ext info. The response is then stored on the record and persisted. For
     * example, declared "a.b" and actual "a.c" leaves everything saying "a.c", with the record
     * stored under "a.c".
     */
    public synchronized void addToInstallQueue(final String packageName, TorchAdResponse response, InstallRecord record) {
        if (response == null) return;
        if (!TextUtils.isEmpty(packageName)) {
            final String pkgName = response.getData().getAppInfo().packageName;
            if (TextUtils.isEmpty(pkgName) || !packageName.equals(pkgName)) {
                try {
                    if (response.getJson().has("action") && response.getJson().getJSONObject("action").has("app_pkg")) {
                        response.getJson().getJSONObject("action").put("app_pkg", packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.getData().getAppInfo().packageName = packageName;
                response.getInfo().getExtInfo().packageName = packageName;
                // Outside this branch the record keeps the response it was created with.
                record.setResponse(response);
                CacheStore.persist(response);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            installRecords.put(packageName, record);
        } else {
            // An empty package name is reported as an error, and the record is then stored under
            // the declared name if there is one, or dropped.
            new ErrorReport(13000001, "can not be added to install queue: " + packageName)
                    .setName(response.getRequestMeta().getAdSpaceId())
                    .setTitle(response.getData().getTitle())
                    .report();
            if (!TextUtils.isEmpty(response.getData().getAppInfo().packageName)) {
                installRecords.put(response.getData().getAppInfo().packageName, record);
            }
        }
    }

    /**
     * The listener lives in the callback, so setting it here also enables the forwarding that
     * isInstallAllowed checks.
     */
    public void setApkListener(ApkListener listener) {
        callback.setApkListener(listener);
    }

    public ApkListener getApkListener() {
        return callback.getApkListener();
    }

    private boolean isInstallAllowed(TorchAdResponse response) {
        return response != null && getApkListener() != null && response.getData().getListenerType() == 1;
    }
}

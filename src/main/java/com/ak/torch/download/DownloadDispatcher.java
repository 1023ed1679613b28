/*
 * Routes untyped command arrays to the singleton ApkDownloadManager: the first element picks an
 * action, and later elements carry a listener or a cache key. Each download action looks up the
 * cached TorchAdResponse for the key and acts only when its data status is 1 and its app info path
 * is non-empty; otherwise nothing happens. Only the task-list command returns a value, and every
 * other path returns null.
 */
package com.ak.torch.download;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.download.extend.ApkDownloadManager;

public final class DownloadDispatcher {

    // objects[0] is the command code: 100 sets the listener, 101 returns the task list,
    // 21 / 22 / 23 start, pause and cancel a download for the given cache key.
    public static Object handle(Object... objects) {
        // A null or empty array returns null before objects[0] is unboxed.
        if (objects == null || objects.length <= 0)
            return null;

        // The first element must be an Integer, or the cast throws ClassCastException; codes not
        // listed fall through to return null.
        switch ((int) objects[0]) {
            case 100:
                // A one-element array or a null second element clears the listener.
                if (objects.length == 1 || objects[1] == null)
                    setApkListener(null);
                else
                    setApkListener((ApkListener) objects[1]);
                break;

            case 21:
                // Start reads its key from index 2, so the array needs at least three elements.
                String startDownloadKey = (String) objects[2];
                Logger.debug("startDownload: key" + startDownloadKey);
                TorchAdResponse startResponse = CacheStore.get(startDownloadKey);
                // getData() and getAppInfo() are dereferenced without null checks, so a cached
                // response lacking them throws here.
                if (startResponse != null && startResponse.getData().getStatus() == 1) {
                    if (!TextUtils.isEmpty(startResponse.getData().getAppInfo().path)) {
                        // Start passes the key and path, while pause and cancel below pass the
                        // whole response.
                        ApkDownloadManager.getInstance().start(startDownloadKey, startResponse.getData().getAppInfo().path, 1);
                    }
                }
                break;

            case 22:
                String pauseDownloadKey = (String) objects[1];
                Logger.debug("pauseDownload: key" + pauseDownloadKey);
                TorchAdResponse pauseResponse = CacheStore.get(pauseDownloadKey);
                if (pauseResponse != null && pauseResponse.getData().getStatus() == 1) {
                    if (!TextUtils.isEmpty(pauseResponse.getData().getAppInfo().path)) {
                        ApkDownloadManager.getInstance().pause(pauseResponse);
                    }
                }
                break;

            case 23:
                String cancelDownloadKey = (String) objects[1];
                Logger.debug("cancelDownload: key" + cancelDownloadKey);
                TorchAdResponse cancelResponse = CacheStore.get(cancelDownloadKey);
                if (cancelResponse != null && cancelResponse.getData().getStatus() == 1) {
                    if (!TextUtils.isEmpty(cancelResponse.getData().getAppInfo().path)) {
                        ApkDownloadManager.getInstance().cancel(cancelResponse);
                    }
                }
                break;

            case 101:
                return ApkDownloadManager.getInstance().getTasks();
        }

        return null;
    }

    private static void setApkListener(ApkListener listener) {
        Logger.debug("setAPKListener");
        // Both branches forward the same value, so setListener receives the argument as given,
        // null included.
        if (null != listener)
            ApkDownloadManager.getInstance().setListener(listener);
        else
            ApkDownloadManager.getInstance().setListener(null);
    }

}

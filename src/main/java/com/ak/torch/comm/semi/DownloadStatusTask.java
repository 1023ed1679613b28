package com.ak.torch.comm.semi;

import android.content.Intent;

import com.ak.base.log.Logger;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.download.DownloadMonitor;
import com.ak.download.DownloadRequest;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.core.ad.TorchNativeAd;

/**
 * Runs on the main thread. It turns monitor events into TorchDownloadListener callbacks for the
 * adapter that owns the observer.
 */
final class DownloadStatusTask implements Runnable {

    private ApiSemiNativeActAdapter.Observer observer;

    private Observable statusEvent;

    private EventPayload eventData;

    DownloadStatusTask(ApiSemiNativeActAdapter.Observer observer, Observable statusEvent, EventPayload eventData) {
        this.observer = observer;
        this.statusEvent = statusEvent;
        this.eventData = eventData;
    }

    @Override
    public final void run() {
        // Re-checked because the weak reference or the listener may have been cleared between
        // posting and running.
        if (this.observer.adapterRef == null
                || this.observer.adapterRef.get() == null
                || this.observer.adapterRef.get().data == null
                || this.observer.adapterRef.get().downloadListener == null) {
            Logger.debug("semi download update reference is null");
            return;
        }
        ApiSemiNativeActAdapter adapter = this.observer.adapterRef.get();
        TorchNativeAd nativeAd = this.observer.adapterRef.get().data;
        TorchDownloadListener listener = this.observer.adapterRef.get().downloadListener;
        if (statusEvent instanceof ConnectivityMonitor) {
            // Connectivity events carry an Intent. Only a package-added action whose package
            // equals the ad's app_pkg reports an install. Every other action is ignored.
            Intent intent = (Intent) eventData.data;
            if (intent == null || intent.getAction() == null || intent.getData() == null) {
                return;
            }
            String pkg;
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    // For a package: URI, the scheme-specific part is the package name.
                    pkg = intent.getData().getSchemeSpecificPart();
                    if (pkg.equals(nativeAd.getAPPInfo().optString("app_pkg"))) {
                        listener.onInstallCompleted(adapter, pkg);
                    }
                    break;
                default:
                    break;
            }
        } else if (statusEvent instanceof DownloadMonitor) {
            DownloadRequest downloadRequest = (DownloadRequest) eventData.data;
            // Events for any download other than this ad's download key are dropped.
            if (!downloadRequest.task.getTaskKey().equals(nativeAd.getINativeAdapter().getAdBean().getData().getDownloadKey())) {
                return;
            }
            // Type codes not listed here are ignored.
            switch (downloadRequest.type) {
                case 5:
                    listener.onDownloadProgress(adapter, downloadRequest.progress);
                    break;
                case 7:
                    listener.onDownloadFailed(adapter);
                    break;
                case 6:
                    listener.onDownloadCompleted(adapter);
                    break;
                case 3:
                    listener.onDownloadPaused(adapter);
                    break;
                case 4:
                    listener.onDownloadContinued(adapter);
                    break;
                case 2:
                    listener.onDownloadStart(adapter);
                    break;
                default:
                    break;
            }
        }

    }

}

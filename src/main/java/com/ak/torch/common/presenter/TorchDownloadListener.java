package com.ak.torch.common.presenter;

/**
 * 下载类广告的下载、安装状态回调
 */
public interface TorchDownloadListener<T> {

    void onDownloadStart(T ad);

    /**
     * Progress of the current download for this ad.
     */
    void onDownloadProgress(T ad, int progress);

    void onDownloadPaused(T ad);

    void onDownloadContinued(T ad);

    void onDownloadCompleted(T ad);

    void onDownloadFailed(T ad);

    void onDownloadCanceled(T ad);

    /**
     * Reports the package that was installed.
     */
    void onInstallCompleted(T ad, String packageName);
}

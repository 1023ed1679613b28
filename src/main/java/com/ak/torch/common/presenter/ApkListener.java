package com.ak.torch.common.presenter;

/**
 * 开发者通过 DownloadUtils.setAPKListener 设置的下载监听，key 为广告的 key
 */
public interface ApkListener {

    void onDownloadStarted(String key);

    void onDownloadPaused(String key);

    void onDownloadResumed(String key);

    /**
     * Progress for the ad with this key.
     */
    void onDownloadProgress(String key, int progress);

    void onDownloadFinished(String key);

    void onDownloadFailed(String key);

    void onDownloadCanceled(String key);

    /**
     * Reports the package that was installed.
     */
    void onInstalled(String key, String packageName);
}

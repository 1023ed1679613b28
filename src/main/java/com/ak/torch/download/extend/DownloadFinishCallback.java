package com.ak.torch.download.extend;

/**
 * 通知栏进度走完
 */
interface DownloadFinishCallback {
    /**
     * Called from NotificationProgressTimer.onFinish even when showing completion threw.
     */
    void onFinish();
}

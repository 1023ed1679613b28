package com.ak.torch.core.download;

/**
 * 下载确认后的回调：开始执行广告的点击动作
 */
public interface DownloadListener {

    /**
     * Called only after the user confirms the download dialog.
     */
    void onStart();
}

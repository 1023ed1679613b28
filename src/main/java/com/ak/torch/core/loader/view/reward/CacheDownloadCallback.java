package com.ak.torch.core.loader.view.reward;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.NativeAdMaterial;
import com.ak.torch.base.download.DownloadCallback;

import java.io.File;

/**
 * 激励视频素材下载结果：成功后素材的视频指向本地文件
 */
final class CacheDownloadCallback implements DownloadCallback {
    private final CacheDownloadTask task;
    private final NativeAdMaterial adBean;

    CacheDownloadCallback(CacheDownloadTask task, NativeAdMaterial adBean) {
        this.task = task;
        this.adBean = adBean;
    }

    @Override
    public final void onSuccess(String key, File file) {
        Logger.debug("激励视频素材已缓存：" + file.getAbsolutePath());
        // Pointing the material at the local file and storing it come before cacheReady is set and
        // the listener is told, so both see the local path.
        adBean.setVideo(file.getAbsolutePath());
        RewardCacheManager manager = task.manager;
        manager.adBean = adBean;
        manager.cacheReady = true;
        if (manager.listener != null) {
            manager.listener.onCacheSuccess();
        }
    }

    @Override
    public final void onFailure(String key, String error) {
        Logger.debug("激励视频素材缓存失败：" + error);
        if (task.manager.listener != null) {
            task.manager.listener.onCacheError(30030003, error);
        }
    }
}

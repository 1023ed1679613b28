/*
 * Worker task that caches a reward video. It reads the video URL from the native ad's material
 * JSON and reports an error when there is none. Otherwise it points a CacheDownloadCallback at a
 * file named by the URL's MD5 in the dated cache directory, using an existing file or starting a
 * fresh download.
 */
package com.ak.torch.core.loader.view.reward;

import android.text.TextUtils;

import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.NativeAdMaterial;
import com.ak.torch.base.download.DownloadCallback;
import com.ak.torch.base.download.DownloadManager;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.worker.task.BaseTask;

import org.json.JSONObject;

import java.io.File;

/**
 * 下载激励视频素材到当天的缓存目录，已缓存的直接用本地文件
 */
final class CacheDownloadTask extends BaseTask {
    final RewardCacheManager manager;

    CacheDownloadTask(RewardCacheManager manager, String taskName) {
        super(taskName, 99);
        this.manager = manager;
    }

    @Override
    public final Object call() {
        NativeAdMaterial adBean = manager.nativeAd.getINativeAdapter().getAdBean().getData().getAdInfoBean();
        final JSONObject adJson = adBean.getJson(true);
        final String videoUrl = adJson.optString("video");

        // An empty or missing video field fails the cache: the listener, if set, and an
        // AdErrorReport both get code 30030002.
        if (TextUtils.isEmpty(videoUrl)) {
            String errMsg = "返回非视频广告";
            manager.nativeAd.getKey();

            if (manager.listener != null) {
                manager.listener.onCacheError(30030002, errMsg);
            }
            Logger.debug("激励视频预加载过程失败：" + errMsg);

            if (manager.nativeAd != null && manager.nativeAd.getINativeAdapter() != null) {
                new AdErrorReport(manager.nativeAd.getINativeAdapter().getTkBean(), 1,
                                  0, 0).setError(30030002, errMsg).send();
            }
        } else {
            String fileName = Md5Util.md5(videoUrl);
            DownloadCallback callback = new CacheDownloadCallback(this, adBean);

            // The same URL on the same day maps to the same path, so a second call finds the file
            // and calls onSuccess at once with an empty first argument.
            File cacheFile = new File(manager.pathHolder.getCacheDir() + fileName);
            if (cacheFile.exists()) {
                callback.onSuccess("", cacheFile);
            } else {
                DownloadManager.getInstance().download(videoUrl, manager.pathHolder.getCacheDir(), fileName, "",
                                                       callback);
            }
        }
        return null;
    }
}

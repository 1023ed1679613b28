/*
 * Holds one native ad's video cache work. Construction schedules a clean-up task and saveToLocal
 * schedules the download, both on TaskRunner; those tasks read this manager's package fields.
 */
package com.ak.torch.core.loader.view.reward;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.NativeAdMaterial;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.worker.runner.TaskRunner;

import java.io.File;

public final class RewardCacheManager {
  volatile boolean cacheReady  = false;
  volatile NativeAdMaterial adBean;
  PathBuilder               pathHolder;
  CacheListener             listener;
  TorchNativeAd nativeAd;

  public RewardCacheManager(TorchNativeAd nativeAd, CacheListener listener) {
    this.listener = listener;
    this.nativeAd = nativeAd;
    this.pathHolder = new PathBuilder();

    TaskRunner.execute(new CacheCleanTask(this, "rwd_vd_clean"));
  }

  public final void saveToLocal() {
    Logger.debug("激励视频素材正在保存到本地");
    //下载素材到缓存
    TaskRunner.execute(new CacheDownloadTask(this, "rwd_vd_clean"));
  }

  public interface CacheListener {
    void onCacheSuccess();

    void onCacheError(int errorCode, String errorMsg);
  }

  /**
   * Builds the cache path as root + yyyyMMdd + separator. Root and date are fetched once and then
   * reused, so one builder keeps the date of its first call.
   */
  final class PathBuilder {
    private String rootDir;
    private String dateDir;

    final String getCacheDir() {
      // The root is joined to the date with no separator, so it must already end with one.
      return getRootDir() + getDateDir() + File.separator;
    }

    final String getRootDir() {
      if (TextUtils.isEmpty(rootDir)) {
        rootDir = ConfigManager.getCacheRoot();
      }
      return rootDir;
    }

    final String getDateDir() {
      if (TextUtils.isEmpty(dateDir)) {
        dateDir = TimeUtils.format("yyyyMMdd");
      }
      return dateDir;
    }
  }
}

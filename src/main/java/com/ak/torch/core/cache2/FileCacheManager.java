/*
 * Indexes cached copies of ads per ad space id in memory and mirrors each copy as a ".dat" JSON
 * file in the cache directory. saveCopy writes and indexes a copy once, loadCacheFiles rebuilds
 * the index from disk and drops unusable files, and remove undoes both the index entry and the
 * file. One shared instance is reached through getInstance.
 */
package com.ak.torch.core.cache2;

import android.text.TextUtils;

import com.ak.base.cache.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.AppUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.download.Downloader;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.core.cache.AdBeanList;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class FileCacheManager {

  private FileCacheManager() {
}

  private ConcurrentHashMap<String, AdBeanList> cacheMap =
      new ConcurrentHashMap<>();

  /**
   * The holder class loads on the first call, so the single instance is created lazily.
   */
  public static FileCacheManager getInstance() {
    return FileCacheManager.SingletonHolder.INSTANCE;
  }

  /**
   * 将广告副本写入缓存文件
   */
  public final void saveCopy(TorchAdResponse adResponse) {
    // Only responses with cache flag 1 qualify, and what gets stored is the child response, not
    // the response itself.
    if (adResponse == null || adResponse.getData().getCacheFlag() != 1) {
      return;
    }
    TorchAdResponse copy = adResponse.getChild();
    if (copy == null) {
      Logger.devDebug("copy is null");
      return;
    }
    try {
      // Space "S1" and key "k2" give "S1k2.dat"; remove rebuilds the same name to delete it.
      String cacheKey =
          copy.getRequestMeta().getAdSpaceId()
              + copy.getData().getKey();
      File cacheFile = new File(ConfigManager.getCacheFileDir() + cacheKey + ".dat");
      // An existing file means this copy was saved before, so nothing is written or indexed again.
      if (!FileUtils.exists(cacheFile)) {
        copy.getRequestMeta().markCached();
        //把广告item的json数据写入缓存文件中
        FileUtils.write(cacheFile, copy.getJson().toString());
        putEntry(copy.getRequestMeta().getAdSpaceId(), copy);
        Logger.devDebug("cache content: " + copy.getJson().toString());
        Logger.devDebug("cache file: " + cacheFile.getAbsolutePath());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载缓存文件
   * 检查缓存保质期和缓存文件内容是否合法
   */
  public final void loadCacheFiles() {
    File cacheDir = new File(ConfigManager.getCacheFileDir());
    File[] cacheFiles = cacheDir.listFiles(new CacheFileFilter());
    if (cacheFiles != null) {
      Logger.devDebug("loadCacheFile " + cacheFiles.length);
      Arrays.sort(cacheFiles, new CacheFileComparator());
    }
    if (cacheFiles != null && cacheFiles.length > 0) {
      long now = TimeUtils.now();

      for (File cacheFile : cacheFiles) {
        //删除过期文件
        if (now - cacheFile.lastModified() > 604800000L) {
          cacheFile.delete();
          continue;
        }
        try {
          // Read or parse failures are logged for this file and the loop continues with the next.
          String content = FileUtils.readString(cacheFile);
          JSONObject cacheContent = new JSONObject(content);
          Logger.devDebug("cached: " + cacheContent.toString());

          TorchAdResponse adResponse =
              AdResponseParser.parse(cacheFile.getName(), cacheContent);
          // A null response or one with an empty package name is neither indexed nor deleted.
          if (adResponse != null
              && !TextUtils.isEmpty(adResponse.getData().getAppInfo().packageName)) {
            adResponse.getRequestMeta().markCached();
            //下载文件不存在或应用已安装时删除缓存
            DownloadTask downloadTask = Downloader.getInstance()
                .getTask(adResponse.getData().getDownloadKey());
            // The file is dropped when the download key has no task, the package is already
            // installed, or the downloaded file at dir plus file name is gone.
            if (downloadTask == null
                || AppUtils.isPackageInstalled(adResponse.getData().getAppInfo().packageName)
                || !new File(downloadTask.getDir() + downloadTask.getFileName()).exists()) {
              Logger.devDebug("缓存被删了： " + cacheFile.getAbsolutePath());
              cacheFile.delete();
            } else {
              putEntry(adResponse.getRequestMeta().getAdSpaceId(), adResponse);
              Logger.devDebug("load from Sdcard。。。: " + adResponse.getJson().toString()
                  + adResponse.getData().getDownloadKey());
            }
          }
        } catch (Exception e) {
          Logger.printErrorTrace(e);
          e.printStackTrace();
        }
      }
    }
  }


  private void putEntry(String adId, TorchAdResponse adResponse) {
    // The first copy for an ad space creates its list; later copies are appended.
    if (!cacheMap.containsKey(adId)) {
      AdBeanList adItems = new AdBeanList();
      adItems.addAd(adResponse);
      cacheMap.put(adId, adItems);
    } else {
      AdBeanList adItems = cacheMap.get(adId);
      if (adItems != null) {
        adItems.addAd(adResponse);
        cacheMap.put(adId, adItems);
      }
    }
  }

  public final void remove(TorchAdResponse adResponse) {
    String adId = adResponse.getRequestMeta().getAdSpaceId();

    if (cacheMap == null || !cacheMap.containsKey(adId)) {
      return;
    }

    AdBeanList adItems = cacheMap.get(adId);
    if (adItems != null) {
      adItems.removeAd(adResponse);
      cacheMap.put(adId, adItems);
    }

    // Reached only when the ad space id has an index entry, since the method returns early
    // otherwise.
    File file = new File(ConfigManager.getCacheFileDir() + adId
        + adResponse.getData().getKey() + ".dat");
    if (FileUtils.exists(file)) {
      file.delete();
    }
  }

  private static final class SingletonHolder {
    private static final FileCacheManager INSTANCE =
        new FileCacheManager();
  }
}

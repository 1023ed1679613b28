package com.ak.torch.core.download;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.download.DownloadManager;
import com.ak.torch.core.cache2.CacheStore;

import org.json.JSONObject;

/**
 * 广告行为：下载安装包
 */
public final class CoreManager {

    /**
     * @param key    广告缓存的 key
     * @param action 含下载地址 path
     */
    public void startDownload(String key, JSONObject action) {
        TorchAdResponse response = CacheStore.get(key);
        if (response == null) {
            Logger.debug("startDownload: no ad for key " + key);
            return;
        }
        DownloadManager.getInstance().download(action.optString("path"), ConfigManager.getCacheDir(), null,
                response.getData().getDownloadKey(), null);
    }
}

package com.ak.torch.core.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.dispatch.AdDispatcher;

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
        // Downloads only for ads still in the cache; a missing key is logged and ignored.
        TorchAdResponse response = CacheStore.get(key);
        if (response == null) {
            Logger.debug("startDownload: no ad for key " + key);
            return;
        }
        // action must be non-null. A missing path becomes an empty string, never null.
        AdDispatcher.getInstance().invoke(106003, key, action.optString("path"));
    }

    /**
     * 安装完成后激活（打开）应用
     *
     * @return 是否打开了应用
     */
    public static boolean activate(TorchAdResponse response, String packageName) {
        // response and its data must be non-null, because the log line reads the ad id first.
        Logger.debug("activate: " + packageName + " for ad " + response.getData().getAdId());
        return com.ak.base.utils.AppUtils.launchApp(packageName);
    }

    /**
     * 打开 deeplink
     *
     * @param key     广告缓存的 key
     * @param url     deeplink 地址
     * @param extras  随 intent 带上的数据，可为空
     * @param from    来源（3 落地页），记日志用
     * @param newTask 是否在新任务栈打开
     * @return 是否打开了
     */
    public boolean openDeeplink(String key, String url, Bundle extras, int from, boolean newTask) {
        try {
            // Any failure, including a bad url or no app able to handle it, is caught and returned
            // as false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (newTask) {
                // Android requires this flag when the context is not an Activity. Without it
                // startActivity throws, and that is caught below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AppUtils.getContext().startActivity(intent);
            Logger.debug("openDeeplink: key " + key + " from " + from + " " + url);
            return true;
        } catch (Exception e) {
            Logger.debug("openDeeplink failed: " + url + " " + e);
            return false;
        }
    }
}

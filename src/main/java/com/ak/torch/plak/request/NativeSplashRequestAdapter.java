/*
 * Loads one splash ad online. request() checks connectivity and runs an OnlineSplashTask on
 * TaskRunner. The static helpers take the adapter as an argument and read its package-private
 * request fields. loadOnlineAd executes the request with an OnlineSplashCallback, and
 * buildSplashResult turns the responses into an AdResult that holds a TorchNativeSplashAd or an
 * error code.
 */
package com.ak.torch.plak.request;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.bean.AdResult;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.DownloadScheduler;
import com.ak.torch.core.request.RequestExecutor;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.plak.nativead.LinkedImgNativeAdAdapter;
import com.ak.torch.videoplayer.AdCache;
import com.ak.torch.core.cache2.CacheStore;

import java.util.List;

public final class NativeSplashRequestAdapter implements AdLoader {

    AdRequestParams slot;
    String adSize;
    AdRequest<TorchNativeSplashAd> callback;
    int adNum;
    int adType;
    private int requestCode;

    public NativeSplashRequestAdapter(AdRequestParams slot,
                                      int requestCode,
                                      AdRequest<TorchNativeSplashAd> callback,
                                      int adNum, int adType, String adSize) {
        this.slot = slot;
        this.requestCode = requestCode;
        this.callback = callback;
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        Logger.debug("AkNativeSplashRequestAdapter request " + this.requestCode);
        if (NetworkUtils.isNetworkAvailable()) {
            Logger.debug("AkNativeSplashRequestAdapter parallel ");
            TaskRunner.execute(new OnlineSplashTask(this, "online_splash"));
        } else {
            // Without a network, the callback gets error 11000004 at once and no task is queued.
            this.callback.onAdError(11000004, "network not connected");
        }
    }

    static void loadOnlineAd(NativeSplashRequestAdapter adapter) {
        Logger.debug("AkNativeSplashRequestAdapter getOnlineAd");
        new RequestExecutor(new com.ak.torch.plak.request2.AdRequest(adapter.slot, adapter.slot.getRequestId(),
                adapter.adNum, adapter.adType, adapter.adSize), new OnlineSplashCallback(adapter)).execute();
    }

    // 返回第一条有效期为今天（或未设置）的广告；在线视频尚未下载到本地时先触发下载并返回失败
    static AdResult buildSplashResult(NativeSplashRequestAdapter adapter, List list) {
        AdResult result = new AdResult<>();
        for (TorchAdResponse response : (List<TorchAdResponse>) list) {
            String validDate = response.getData().getValidDate();
            // Dates are compared as yyyy-MM-dd strings against today's date. An empty validDate
            // always passes; any other mismatch skips the ad.
            if (!TextUtils.isEmpty(validDate) && !TimeUtils.format("yyyy-MM-dd").equals(validDate)) {
                continue;
            }
            AdData data = new LinkedImgNativeAdAdapter(adapter.slot.getSpaceConfig(), response);
            String videoUrl = data.getContent().optString("video", "");
            if (!videoUrl.equals("") && !videoUrl.startsWith("file://")) {
                Logger.debug("online splash video downloading..");
                result.status = AdResult.Status.ERROR;
                result.message = "online splash video not offline file";
                result.code = 11000014;
                String videoMd5 = data.getContent().optString("video_md5", "");
                DownloadScheduler.getInstance().addTask(
                        new DownloadScheduler.DownloadInfo(videoUrl, ConfigManager.getCacheDir(), "", "", videoMd5));
                return result;
            }
            Logger.debug("online splash return");
            // Only the first ad that passes the date check is used; a video ad is also persisted
            // and registered in AdCache by key.
            result.status = AdResult.Status.SUCCESS;
            result.data = new TorchNativeSplashAd(data);
            if (data.hasVideo()) {
                CacheStore.persist(response);
                AdCache.register(data.getKey(), data);
            }
            return result;
        }
        // Reached when the list is empty or no ad is dated today, giving code 11000015.
        result.status = AdResult.Status.ERROR;
        result.message = "online splash validDate not today";
        result.code = 11000015;
        return result;
    }

}

/*
 * Runs a native ad request and turns each returned response into a TorchNativeAd backed by a
 * NativeAdAdapter. request() executes the request with this object as the result callback.
 * onAdsLoaded caches the video ads, delivers the whole list to the AdRequest callback, and only
 * after that may trigger pre-downloads. Failures are forwarded unchanged, and experiment ids are
 * collected into expIds.
 */
package com.ak.torch.plak.request;

import android.text.TextUtils;

import com.ak.base.utils.AppUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.request.ResultCallback;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.dispatch.AdDispatcher;
import com.ak.torch.core.request.RequestExecutor;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.core.task.update.CloudSwitchCache;
import com.ak.torch.plak.nativead.NativeAdAdapter;
import com.ak.torch.videoplayer.AdCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAdRequestAdapter implements ResultCallback,
        AdLoader {

    private AdRequestParams slot;
    private int adNum;
    private int adType;
    private String adSize;
    private AdRequest<List<TorchNativeAd>> callback;
    private List<Integer> expIds;

    public NativeAdRequestAdapter(AdRequestParams slot,
                                  AdRequest<List<TorchNativeAd>> callback,
                                  int adNum, int adType, String adSize) {
        this.slot = slot;
        this.callback = callback;
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        com.ak.torch.plak.request2.AdRequest request =
                new com.ak.torch.plak.request2.AdRequest(this.slot,
                        this.slot.getRequestId(),
                        this.adNum, this.adType, this.adSize);
        new RequestExecutor(request, this).execute();
    }

    private static void preDownloadAds(List<TorchAdResponse> responses) {
        // Pre-download runs only when the network type is 1. A response qualifies only if it is
        // marked for pre-download, has a package name, has interaction type 1 and is not
        // precached.
        if (NetworkUtils.getNetworkType() != 1)
            return;
        for (TorchAdResponse item : responses) {
            if (item != null && item.getData().getPreDownload() == 1
                    && !TextUtils.isEmpty(item.getData().getAppInfo().packageName)
                    && item.getData().getInteractionType() == 1
                    && item.getRequestMeta().getCacheType() == 0) {
                // The cloud switch holds a comma-separated package list; for example, "a,b" gives
                // [a, b]. An empty switch gives no list, so nothing is dispatched. The switch is
                // read again for each qualifying response.
                String pkgStr = CloudSwitchCache.getSwitchString("pre_dl_list", "");
                List<String> pkgList = null;
                if (!TextUtils.isEmpty(pkgStr)) {
                    pkgList = new ArrayList<>();
                    pkgList.addAll(Arrays.asList(pkgStr.split(",")));
                }
                if (pkgList != null && pkgList.size() > 0) {
                    // Only listed packages that are not yet installed are dispatched, with action
                    // 8002.
                    if (pkgList.contains(item.getData().getAppInfo().packageName) &&
                            !AppUtils.isPackageInstalled(item.getData().getAppInfo().packageName)) {
                        AdDispatcher.getInstance().invoke(8002, item);
                    }
                }
            }
        }
    }

    @Override
    public final void onAdsLoaded(List<TorchAdResponse> responses) {
        List<TorchNativeAd> nativeAds = new ArrayList<>();
        for (TorchAdResponse rsp : responses) {
            AdData data = new NativeAdAdapter(slot.getSpaceConfig(), rsp);
            // Video ads are persisted and their adapter is registered in AdCache under the ad key.
            if (data.hasVideo()) {
                CacheStore.persist(rsp);//本地缓存广告数据
                AdCache.register(data.getKey(), data);//把当前adapter放到内存
            }

            TorchNativeAd torchNativeAd = new TorchNativeAd(data);
            nativeAds.add(torchNativeAd);
        }
        // Listeners receive the ads before pre-download starts; an empty response list delivers an
        // empty list.
        callback.onAdLoaded(new AdRequest.AdResponseData<>(nativeAds));
        preDownloadAds(responses);
    }

    @Override
    public final void onExperimentLoaded(JSONObject experiments) {
        // Each call replaces expIds; null experiments leave it empty.
        expIds = new ArrayList<>();
        if (experiments != null) {
            JSONArray abRes = JsonUtils.getJsonArray(experiments, "exp_ids");
            for (int i = 0; i < abRes.length(); i++) {
                expIds.add(abRes.optInt(i));
            }
        }
    }

    @Override
    public final void onRequestFailed(final int errCode, final String msg) {
        callback.onAdError(errCode, msg);
    }
}

package com.ak.torch.plak.request;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.plak.nativead.NativeAdHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 模版广告请求：按原生广告请求，每条广告包装成模版广告
 */
public final class ExpressAdRequestAdapter implements AdLoader, AdRequest<List<TorchNativeAd>> {

    private Activity activity;
    private AdRequestParams slot;
    private AdRequest<List<TorchExpressAd>> callback;
    private int adNum;
    private int adType;
    private String adSize;

    public ExpressAdRequestAdapter(Activity activity, AdRequestParams slot, AdRequest<List<TorchExpressAd>> callback,
                                   int adNum, int adType, String adSize) {
        this.activity = activity;
        this.slot = slot;
        this.callback = callback;
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        // This adapter is the native request's callback, so results come back through onAdLoaded
        // and onAdError below.
        new NativeAdRequestAdapter(slot, this, adNum, adType, adSize).request();
    }

    @Override
    public final void onAdLoaded(AdResponseData<List<TorchNativeAd>> response) {
        // One weak reference is shared by every wrapped ad, so the wrapped ads hold the activity
        // only weakly.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        List<TorchExpressAd> expressAds = new ArrayList<>();
        for (TorchNativeAd nativeAd : response.data) {
            // The semi-native wrapper is created with no video option.
            ApiSemiNativeActAdapter semiAd = new ApiSemiNativeActAdapter(slot, activityRef, nativeAd, null);
            expressAds.add(new NativeAdHost(activityRef, nativeAd, semiAd, slot.getExpressSize()));
        }
        // Order follows response.data, and an empty list still reaches onAdLoaded.
        callback.onAdLoaded(new AdResponseData<>(expressAds));
    }

    @Override
    public final void onAdError(int code, String message) {
        callback.onAdError(code, message);
    }
}

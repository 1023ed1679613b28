package com.ak.torch.plak.request;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.core.request2.AdRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 半原生广告请求：按原生广告请求，结果包装成 ApiSemiNativeActAdapter
 */
public final class SemiNativeRequestAdapter implements AdLoader {

    /**
     * Package-private so SemiResultCallback can read these when it wraps results.
     */
    WeakReference<Activity> activityRef;
    AdRequestParams slot;
    AdRequest<List<TorchSemiNativeAd>> callback;
    TorchVideoOption videoOption;
    private int adNum;
    private int adType;
    private String adSize;

    public SemiNativeRequestAdapter(Activity activity,
                                    AdRequestParams slot,
                                    AdRequest<List<TorchSemiNativeAd>> callback,
                                    TorchVideoOption option,
                                    int adNum, int adType, String adSize) {
        // The activity is held only weakly, and all wrappers from one request share this
        // reference.
        activityRef = new WeakReference<>(activity);
        this.slot = slot;
        this.callback = callback;
        this.videoOption = option;
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        // Each call issues a new native request with its own result callback. This object's fields
        // are read when results arrive.
        new NativeAdRequestAdapter(slot,
                new SemiResultCallback(this),
                adNum, adType, adSize)
                .request();
    }
}

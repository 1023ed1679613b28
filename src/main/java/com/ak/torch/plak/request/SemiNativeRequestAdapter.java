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

    WeakReference<Activity> activityRef;
    AdRequestParams slot;
    AdRequest<List<TorchSemiNativeAd>> callback;
    TorchVideoOption videoOption;
    private int width;
    private int height;
    private String posId;

    public SemiNativeRequestAdapter(Activity activity,
                                    AdRequestParams slot,
                                    AdRequest<List<TorchSemiNativeAd>> callback,
                                    TorchVideoOption option,
                                    int width, int height, String posId) {
        activityRef = new WeakReference<>(activity);
        this.slot = slot;
        this.callback = callback;
        this.videoOption = option;
        this.width = width;
        this.height = height;
        this.posId = posId;
    }

    @Override
    public final void request() {
        new NativeAdRequestAdapter(slot,
                new SemiResultCallback(this),
                width, height, posId)
                .request();
    }
}

/*
 * Holds the inputs for a unified native ad request and runs it through NativeAdRequestAdapter,
 * passing an UnifiedResultCallback built from this adapter. The activity is held weakly, and a
 * null video option is replaced with a default built from TorchVideoOption.Builder.
 */
package com.ak.torch.plak.request;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.core.request2.AdRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public final class UnifiedNativeRequestAdapter implements AdLoader {

    WeakReference<Activity> activityRef;
    AdRequestParams slot;
    AdRequest<List<TorchUnifiedNativeAd>> callback;
    TorchVideoOption videoOption;
    final TorchAdUnifiedEventListener eventListener;
    private int adNum;
    private int adType;
    private String adSize;

    public UnifiedNativeRequestAdapter(Activity activity,
                                       AdRequestParams slot,
                                       AdRequest<List<TorchUnifiedNativeAd>> callback,
                                       TorchAdUnifiedEventListener eventListener,
                                       TorchVideoOption option,
                                       int adNum, int adType, String adSize) {
        // The weak reference does not keep the activity alive while a request is pending, so get()
        // may return null later.
        activityRef = new WeakReference<>(activity);
        this.slot = slot;
        this.callback = callback;
        this.videoOption = option;
        if (videoOption == null) {
            this.videoOption = new TorchVideoOption.Builder()
                    .build();
        }
        this.eventListener = eventListener;
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        new NativeAdRequestAdapter(slot,
                new UnifiedResultCallback(this),
                adNum, adType, adSize)
                .request();
    }
}

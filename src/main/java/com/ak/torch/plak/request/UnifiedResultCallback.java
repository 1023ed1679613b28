package com.ak.torch.plak.request;

import com.ak.torch.comm.unified.UnifiedNativeAdAdapter;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.request2.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 把原生广告包装成聚合广告交给请求方
 */
final class UnifiedResultCallback implements AdRequest<List<TorchNativeAd>> {

    private UnifiedNativeRequestAdapter owner;

    UnifiedResultCallback(UnifiedNativeRequestAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(AdResponseData<List<TorchNativeAd>> response) {
        List<TorchUnifiedNativeAd> ads = new ArrayList<>();
        for (TorchNativeAd nativeAd : response.data) {
            // Each native ad is wrapped with the owner's event listener and video option. Order
            // follows the response, and an empty response gives an empty list.
            ads.add(new UnifiedNativeAdAdapter(owner.slot, owner.activityRef, nativeAd,
                    owner.eventListener, owner.videoOption));
        }
        owner.callback.onAdLoaded(new AdResponseData<>(ads));
    }

    @Override
    public final void onAdError(int code, String message) {
        // Errors pass through unchanged.
        owner.callback.onAdError(code, message);
    }
}

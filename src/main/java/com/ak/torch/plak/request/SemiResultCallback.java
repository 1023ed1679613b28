package com.ak.torch.plak.request;

import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.request2.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 把原生广告包装成半原生广告交给请求方
 */
final class SemiResultCallback implements AdRequest<List<TorchNativeAd>> {

    private SemiNativeRequestAdapter owner;

    SemiResultCallback(SemiNativeRequestAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(AdResponseData<List<TorchNativeAd>> response) {
        List<TorchSemiNativeAd> ads = new ArrayList<>();
        for (TorchNativeAd nativeAd : response.data) {
            // Each native ad is wrapped with the owner's slot, activity and video option. Order
            // follows the response, and an empty response gives an empty list.
            ads.add(new ApiSemiNativeActAdapter(owner.slot, owner.activityRef, nativeAd, owner.videoOption));
        }
        owner.callback.onAdLoaded(new AdResponseData<>(ads));
    }

    @Override
    public final void onAdError(int code, String message) {
        // Errors pass through unchanged.
        owner.callback.onAdError(code, message);
    }
}

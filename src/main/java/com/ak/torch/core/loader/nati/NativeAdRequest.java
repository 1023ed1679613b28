package com.ak.torch.core.loader.nati;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request2.AbstractAdRequest;

import java.util.List;

final class NativeAdRequest extends AbstractAdRequest<List<TorchNativeAd>> {
    private NativeAdLoaderImpl owner;

    NativeAdRequest(NativeAdLoaderImpl outer, AdRequestParams params) {
        super(params);
        owner = outer;
    }

    @Override
    public void onAdLoaded(AdResponseData<List<TorchNativeAd>> response) {
        // The listener is read at delivery time. When it is null, results are dropped without
        // notice.
        if (owner.listener != null) {
            owner.listener.onAdLoadSuccess(response.data);
        }
    }

    @Override
    public void onAdError(int code, String message) {
        // The same applies to errors: with no listener they are dropped without notice.
        if (owner.listener != null) {
            owner.listener.onAdLoadFailed(code, message);
        }
    }
}

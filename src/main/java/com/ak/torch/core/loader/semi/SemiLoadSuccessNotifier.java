package com.ak.torch.core.loader.semi;

import com.ak.torch.core.ad.TorchSemiNativeAd;

import java.util.List;

final class SemiLoadSuccessNotifier implements Runnable {
    private SemiNativeAdLoaderImpl owner;
    private List<TorchSemiNativeAd> ads;

    SemiLoadSuccessNotifier(SemiNativeAdLoaderImpl outer, List<TorchSemiNativeAd> ads) {
        owner = outer;
        this.ads = ads;
    }

    @Override
    public void run() {
        // The listener is read when the task runs; if it is null, the ads are dropped.
        if (owner.listener != null) {
            owner.listener.onAdLoadSuccess(ads);
        }
    }
}

package com.ak.torch.core.loader.unified;

import com.ak.torch.core.ad.TorchUnifiedNativeAd;

import java.util.List;

/**
 * Hands the loaded ad list to the loader listener. The listener is read at run time and skipped
 * when null.
 */
final class LoadSuccessTask implements Runnable {
    private UnifiedNativeAdLoaderImpl owner;
    private List<TorchUnifiedNativeAd> ads;

    LoadSuccessTask(UnifiedNativeAdLoaderImpl owner, List<TorchUnifiedNativeAd> ads) {
        this.owner = owner;
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (this.owner.loaderListener != null) {
            this.owner.loaderListener.onAdLoadSuccess(this.ads);
        }
    }
}

/*
 * Runs the owner's prepared request when TaskRunner invokes it, reading loadTask at call time and
 * returning null.
 */
package com.ak.torch.core.loader.unified;

import java.util.concurrent.Callable;

final class LoadAdsCallable implements Callable {
    private UnifiedNativeAdLoaderImpl owner;

    LoadAdsCallable(UnifiedNativeAdLoaderImpl owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        this.owner.loadTask.load();
        return null;
    }
}

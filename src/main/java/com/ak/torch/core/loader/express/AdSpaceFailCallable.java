/*
 * Reports an invalid ad space to the loader's listener through onAdLoadFailed with a fixed code,
 * reading the listener when the call runs.
 */
package com.ak.torch.core.loader.express;

import java.util.concurrent.Callable;

final class AdSpaceFailCallable implements Callable {

    private ExpressAdLoaderImpl adLoader;

    AdSpaceFailCallable(ExpressAdLoaderImpl adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public final Object call() {
        if (adLoader.listener != null) {
            adLoader.listener.onAdLoadFailed(11000017, "TorchAdSpace不合法");
        }
        return null;
    }
}

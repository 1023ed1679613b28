package com.ak.torch.core.loader.splash;

import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request2.AdRequest;

/**
 * Only the response's data reaches the outer loader's listener. The rest of the response is not
 * used here.
 */
final class NativeSplashLoadedTask implements Runnable {
    private NativeSplashRequestCallback callback;
    private AdRequest.AdResponseData<TorchNativeSplashAd> result;

    NativeSplashLoadedTask(NativeSplashRequestCallback callback, AdRequest.AdResponseData<TorchNativeSplashAd> result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.outer.listener.onAdLoadSuccess(result.data);
    }
}

package com.ak.torch.core.loader.splash;

import com.ak.torch.core.ad.TorchNativeSplashAd;

// 在主线程把广告画进 activity，画出时回调加载成功
final class RenderSplashLoadedTask implements Runnable {
    private RenderSplashRequestCallback callback;
    private TorchNativeSplashAd ad;

    RenderSplashLoadedTask(RenderSplashRequestCallback callback, TorchNativeSplashAd ad) {
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // Success is reported only if renderAd returns true. Otherwise render failure 11040001
        // goes to the same listener, so exactly one of the two fires per run.
        if (callback.owner.renderAd(ad)) {
            callback.owner.listener.onAdLoadSuccess();
        } else {
            callback.owner.listener.onAdLoadFailed(11040001, "render splash failed");
        }
    }
}

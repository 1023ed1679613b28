/*
 * Receives the response for a request started by NativeSplashAdLoaderImpl.loadAds and turns it
 * into a single success or failure report. Each path first cancels the loader's timeout timer.
 * Success is reported only if markRequestDone wins for this request id, and failure passes through
 * notifyFailed, which makes the same check, so a response that loses the race with the timeout is
 * dropped.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request2.AbstractAdRequest;

final class NativeSplashRequestCallback extends AbstractAdRequest<TorchNativeSplashAd> {
    final NativeSplashAdLoaderImpl outer;

    NativeSplashRequestCallback(NativeSplashAdLoaderImpl outer, AdRequestParams adRequestParams) {
        super(adRequestParams);
        this.outer = outer;
    }

    @Override
    public final void onAdLoaded(AdResponseData<TorchNativeSplashAd> result) {
        Logger.debug("TorchNativeSplashAdLoaderImpl " + "onRequestSuccess" + " " + result);
        // Cancelled before the race check, so a timeout that has not yet fired will not fire.
        outer.cancelTimeoutTimer();
        if (outer.markRequestDone(getAdBean().getRequestId())) {
            if (isAvailable()) {
                release();
                // The cost report uses the ad's own tracking info, so it includes the rank; the
                // loaded task is then posted to the main thread.
                outer.reportSplashCost(true, result.data.getINativeAdapter().getTkBean());
                AppUtils.runOnMain(new NativeSplashLoadedTask(this, result));
            }
        }
    }

    @Override
    public final void onAdError(int code, String message) {
        Logger.debug("TorchNativeSplashAdLoaderImpl " + "onRequestFailed" + " " + code);
        outer.cancelTimeoutTimer();
        if (isAvailable()) {
            Logger.debug("TorchNativeSplashAdLoaderImpl "+ "onRequestFailed" + " " + "canCalled ");
            release();
            // Duplicate suppression happens inside notifyFailed, not here.
            outer.notifyFailed(getAdBean().getRequestId(), code, message);
        }
    }
}

package com.ak.torch.core.loader.splash;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.AdRequestListener;
import com.ak.torch.core.request.AdRequestTask;

final class NativeSplashRequestCallback extends AdRequestTask<TorchNativeSplashAd> {
    final NativeSplashAdLoaderImpl outer;

    NativeSplashRequestCallback(NativeSplashAdLoaderImpl outer, AdRequestParams adRequestParams) {
        super(adRequestParams);
        this.outer = outer;
    }

    @Override
    public final void onRequestSuccess(AdRequestListener.Result<TorchNativeSplashAd> result) {
        Logger.debug("TorchNativeSplashAdLoaderImpl " + "onRequestSuccess" + " " + result);
        outer.cancelTimeoutTimer();
        if (outer.markRequestStarted(getAdBean().getRequestId())) {
            if (isAvailable()) {
                release();
                outer.reportSplashCost(true, result.ad.getINativeAdapter().getTkBean());
                AppUtils.runOnMain(new NativeSplashLoadedTask(this, result));
            }
        }
    }

    @Override
    public final void onRequestFailed(int i, String s) {
        Logger.debug("TorchNativeSplashAdLoaderImpl " + "onRequestFailed" + " " + i);
        outer.cancelTimeoutTimer();
        if (isAvailable()) {
            Logger.debug("TorchNativeSplashAdLoaderImpl "+ "onRequestFailed" + " " + "canCalled ");
            release();
            outer.notifyFailed(getAdBean().getRequestId(), i, s);
        }
    }
}

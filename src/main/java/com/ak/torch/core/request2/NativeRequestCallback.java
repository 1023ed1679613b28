package com.ak.torch.core.request2;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;

/**
 * 把平台请求的结果交给 AdRequester
 */
class NativeRequestCallback implements AdRequest<Object> {
    private SpaceConfig spaceConfig;
    private AdRequestParams adRequestParams;
    private AdRequestCallback adRequestCallback;

    NativeRequestCallback(AdRequester requester, SpaceConfig spaceConfig, AdRequestParams adRequestParams, AdRequestCallback adRequestCallback) {
        this.spaceConfig = spaceConfig;
        this.adRequestParams = adRequestParams;
        this.adRequestCallback = adRequestCallback;
    }

    @Override
    public void onAdLoaded(AdResponseData<Object> response) {
        // Success and failure both go to static AdRequester methods with the space config, params
        // and callback given at construction.
        AdRequester.onRequestAdSuccess(spaceConfig, response, adRequestParams, adRequestCallback);
    }

    @Override
    public void onAdError(int code, String message) {
        AdRequester.reportFailure(spaceConfig, code, message, adRequestParams, adRequestCallback);
    }
}

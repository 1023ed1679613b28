package com.ak.torch.core.request2;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;

/**
 * 把平台请求的结果交给 AdRequester，与原生广告相同
 */
final class RenderSplashRequestCallback extends NativeRequestCallback {

    RenderSplashRequestCallback(AdRequester requester, SpaceConfig spaceConfig, AdRequestParams adRequestParams, AdRequestCallback adRequestCallback) {
        // Adds no behaviour; results reach AdRequester exactly as in NativeRequestCallback.
        super(requester, spaceConfig, adRequestParams, adRequestCallback);
    }
}

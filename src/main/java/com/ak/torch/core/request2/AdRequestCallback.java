package com.ak.torch.core.request2;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;

/**
 * 一个平台广告位的请求结果
 */
public interface AdRequestCallback {

    /**
     * cpm is the value MaxStrategy compares to pick the best result.
     */
    void onSuccess(SpaceConfig spaceConfig, Object ad, int cpm);

    void onFailed(SpaceConfig spaceConfig, AdRequestParams adRequestParams, int errCode, String errMsg);
}

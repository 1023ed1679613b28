package com.ak.torch.core.strategy;

import com.ak.torch.base.strategy.StrategyData;

/**
 * 没有策略时 max 请求的结果，直接通知请求方
 */
final class MaxRequestListener implements StrategyCallback {
    private DistributionStrategy outer;

    MaxRequestListener(DistributionStrategy outer) {
        this.outer = outer;
    }

    @Override
    public void onRequestSuccess(StrategyData.SpaceConfig config, BaseStrategy.Bid bid, int position) {
        // Only the bid's ad is passed on; the cpm and position go no further.
        outer.notifySuccess(config, bid.ad);
    }

    @Override
    public void onRequestFailed(StrategyData.SpaceConfig config, String msg, int position) {
        // The failure log text becomes the message given to the requester.
        outer.notifyFail(config, msg);
    }
}

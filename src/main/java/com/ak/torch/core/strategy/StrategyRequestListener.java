package com.ak.torch.core.strategy;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.strategy.StrategyRequester;

/**
 * 收到策略后交给 DistributionStrategy 处理
 */
final class StrategyRequestListener implements StrategyRequester.Callback {
    private DistributionStrategy outer;

    StrategyRequestListener(DistributionStrategy outer) {
        this.outer = outer;
    }

    @Override
    public void onStrategy(StrategyData data) {
        // All three fields are set before handleStrategy reads them. A null strategy gives
        // mSequence 0, and the request time is taken when the strategy arrives.
        outer.mConfig = data;
        outer.mSequence = data == null ? 0 : data.spaces.size();
        outer.mRequestTime = TimeUtils.now();
        outer.handleStrategy();
    }
}

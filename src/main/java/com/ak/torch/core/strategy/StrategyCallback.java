package com.ak.torch.core.strategy;

import com.ak.torch.base.strategy.StrategyData;

/**
 * 一个位置的策略结果
 */
public interface StrategyCallback {

    /**
     * position is the slot the strategy was built for; PriorityStrategy calls exactly one of
     * these, once per start.
     */
    void onRequestSuccess(StrategyData.SpaceConfig config, BaseStrategy.Bid bid, int position);

    void onRequestFailed(StrategyData.SpaceConfig config, String msg, int position);
}

package com.ak.torch.core.strategy;

import com.ak.torch.base.strategy.StrategyData;

import java.util.Comparator;

/**
 * 按配置的 cpm 从高到低
 */
final class CpmComparator implements Comparator<StrategyData.SpaceConfig> {

    @Override
    public int compare(StrategyData.SpaceConfig o1, StrategyData.SpaceConfig o2) {
        // Higher configCpm sorts first.
        return o2.configCpm - o1.configCpm;
    }
}

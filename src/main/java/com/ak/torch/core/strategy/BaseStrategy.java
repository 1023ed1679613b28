/*
 * Base for per-position ad strategies. Each instance holds the space configs for one position.
 * start() marks it started, gives it a fresh log buffer and records the callback that later
 * results go to. Bid pairs a cpm with an ad of type T.
 */
package com.ak.torch.core.strategy;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.loader.TorchVideoOption;

import java.util.ArrayList;

public abstract class BaseStrategy<T> implements StrategyContract.AdStrategy<T> {
    ArrayList<StrategyData.SpaceConfig> strategies;
    int position;
    boolean started;
    StrategyCallback parent;
    StringBuilder log;

    BaseStrategy(ArrayList<StrategyData.SpaceConfig> strategies, int position) {
        this.strategies = strategies;
        this.position = position;
    }

    @Override
    public void start(AdRequestParams spaceInfo, StrategyCallback p, Activity activity, TorchVideoOption option,
                      TorchAdViewListener adViewListener, TorchAdUnifiedEventListener unifiedEventListener) {
        this.started = true;
        this.log = new StringBuilder();
        this.parent = p;
    }

    public final class Bid {
        public int cpm;
        public T ad;

        /**
         * Leaves ad null, so code reading ad from a price-only bid gets null.
         */
        public Bid(int cpm) {
            this.cpm = cpm;
        }

        public Bid(int cpm, T ad) {
            this.cpm = cpm;
            this.ad = ad;
        }
    }
}

package com.ak.torch.core.strategy;

import android.app.Activity;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AdRequestCallback;
import com.ak.torch.core.request2.AdRequester;

import java.util.ArrayList;

/**
 * 同一位置的广告位同时请求，按列表顺序取第一个成功的结果
 * 结果按 parent 加锁，与 DistributionStrategy 的超时同一把锁，避免死锁
 */
final class PriorityStrategy<T> extends BaseStrategy<T> implements AdRequestCallback {
    /**
     * Indexed like strategies: bids[i] holds the result of strategies.get(i), and stays null until
     * that request succeeds.
     */
    private BaseStrategy.Bid[] bids;
    /**
     * Set on success and on failure alike; check keeps waiting only on slots that are still false.
     */
    private boolean[] finished;

    PriorityStrategy(ArrayList<StrategyData.SpaceConfig> strategies, int position) {
        super(strategies, position);
        bids = new BaseStrategy.Bid[strategies.size()];
        finished = new boolean[strategies.size()];
    }

    @Override
    public void start(AdRequestParams spaceInfo, StrategyCallback p, Activity activity, TorchVideoOption option,
                      TorchAdViewListener adViewListener, TorchAdUnifiedEventListener unifiedEventListener) {
        super.start(spaceInfo, p, activity, option, adViewListener, unifiedEventListener);
        for (StrategyData.SpaceConfig config : strategies) {
            // All configs are requested at once; list order matters only when check picks the
            // result.
            new AdRequester().requestAd(config, spaceInfo, this, activity, option, adViewListener, unifiedEventListener);
        }
    }

    @Override
    public void onSuccess(StrategyData.SpaceConfig spaceConfig, Object ad, int cpm) {
        synchronized (parent) {
            int i = strategies.indexOf(spaceConfig);
            bids[i] = new Bid(cpm, (T) ad);
            finished[i] = true;
            check(false);
        }
    }

    @Override
    public void onFailed(StrategyData.SpaceConfig spaceConfig, AdRequestParams adRequestParams, int errCode, String errMsg) {
        synchronized (parent) {
            finished[strategies.indexOf(spaceConfig)] = true;
            log.append(errCode).append(':').append(errMsg).append(';');
            check(false);
        }
    }

    @Override
    public void onTimeout() {
        synchronized (parent) {
            check(true);
        }
    }

    /**
     * 排在前面的都失败后，第一个成功的就是结果；超时时不再等待未返回的
     */
    private void check(boolean timeout) {
        if (!started) {
            return;
        }
        // Example: with three configs, a success at index 1 waits while index 0 is unfinished, and
        // is reported once index 0 fails. On timeout, unfinished slots are passed over, so the
        // first success in list order wins.
        for (int i = 0; i < bids.length; i++) {
            if (bids[i] != null) {
                // Cleared before reporting, so later callbacks return at the top and parent gets
                // only one result per start.
                started = false;
                parent.onRequestSuccess(strategies.get(i), bids[i], position);
                return;
            }
            if (!finished[i] && !timeout) {
                return;
            }
        }
        started = false;
        Logger.debug("PriorityStrategy fail position: " + position + " " + log);
        // When nothing succeeded, the first config stands for the position, and the log carries
        // every errCode:errMsg pair collected.
        parent.onRequestFailed(strategies.get(0), log.toString(), position);
    }
}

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
 * 同一位置的广告位同时请求，取 cpm 最高的结果
 * 结果按 parent 加锁，与 DistributionStrategy 的超时同一把锁，避免死锁
 */
final class MaxStrategy<T> extends BaseStrategy<T> implements AdRequestCallback {
    private int adNum;
    private int adType;
    private String adSize;
    private int finishCount;
    private StrategyData.SpaceConfig bestConfig;
    private Bid bestBid;

    MaxStrategy(ArrayList<StrategyData.SpaceConfig> strategies, int position) {
        super(strategies, position);
    }

    /**
     * adNum, adType and adSize must be set before start(), because every request reads them there.
     */
    void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    void setAdType(int adType) {
        this.adType = adType;
    }

    void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    @Override
    public void start(AdRequestParams spaceInfo, StrategyCallback p, Activity activity, TorchVideoOption option,
                      TorchAdViewListener adViewListener, TorchAdUnifiedEventListener unifiedEventListener) {
        super.start(spaceInfo, p, activity, option, adViewListener, unifiedEventListener);
        // All configs are requested at once, and each reports back to this object.
        for (StrategyData.SpaceConfig config : strategies) {
            new AdRequester().requestAd(config, spaceInfo, this, activity, option, adViewListener, unifiedEventListener, adNum, adType, adSize);
        }
    }

    @Override
    public void onSuccess(StrategyData.SpaceConfig spaceConfig, Object ad, int cpm) {
        // Locked on parent, the same lock the timeout uses, so the count, the best bid and finish
        // never interleave.
        synchronized (parent) {
            finishCount++;
            // Strictly greater: on equal cpm the earlier result is kept.
            if (bestBid == null || cpm > bestBid.cpm) {
                bestConfig = spaceConfig;
                bestBid = new Bid(cpm, (T) ad);
            }
            // Finishes only once every config has answered, success or failure; e.g. 3 configs
            // need finishCount 3.
            if (finishCount == strategies.size()) {
                finish(spaceConfig);
            }
        }
    }

    @Override
    public void onFailed(StrategyData.SpaceConfig spaceConfig, AdRequestParams adRequestParams, int errCode, String errMsg) {
        synchronized (parent) {
            finishCount++;
            // Collects failures as code:msg; e.g. "3:no fill;", which becomes the failure message
            // if no bid arrives.
            log.append(errCode).append(':').append(errMsg).append(';');
            if (finishCount == strategies.size()) {
                finish(spaceConfig);
            }
        }
    }

    @Override
    public void onTimeout() {
        synchronized (parent) {
            // The timeout ends with whatever best bid exists; with none, the first config is
            // reported as failed.
            finish(strategies.get(0));
        }
    }

    private void finish(StrategyData.SpaceConfig config) {
        // The timeout and the last answer can both arrive; started lets only the first of them
        // report, and later calls return here.
        if (!started) {
            return;
        }
        started = false;
        Logger.debug("MaxStrategy finish position: " + position + " " + log);
        if (bestBid != null) {
            parent.onRequestSuccess(bestConfig, bestBid, position);
        } else {
            parent.onRequestFailed(config, log.toString(), position);
        }
    }
}

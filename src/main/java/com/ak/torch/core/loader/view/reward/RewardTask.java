package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * 回调发放奖励
 */
final class RewardTask implements Runnable {
    private final AbstractRewardAd ad;

    RewardTask(AbstractRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        // rewardData and its listener may each be null; either case skips the reward callback.
        TorchAdRewardListener listener = ad.rewardData == null ? null : ad.rewardData.getListener();
        if (listener != null) {
            listener.onReward();
        }
    }
}

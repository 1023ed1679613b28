package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * 回调广告展示
 */
final class ShownTask implements Runnable {
    private final AbstractRewardAd ad;

    ShownTask(AbstractRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        // rewardData and its listener may each be null; either case skips the show callback.
        TorchAdRewardListener listener = ad.rewardData == null ? null : ad.rewardData.getListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }
}

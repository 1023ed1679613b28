package com.ak.torch.core.loader.view.reward;

import com.ak.torch.core.ad.TorchRewardVideoAd;

/**
 * 视频缓存完成回调
 */
final class RewardCachedTask implements Runnable {
    private final RewardVideoLoader loader;
    private final TorchRewardVideoAd ad;

    RewardCachedTask(RewardVideoLoader loader, TorchRewardVideoAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs; if it was cleared before then, no callback is
        // made.
        if (loader.listener != null) {
            loader.listener.onAdCached(ad);
        }
    }
}

package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * 回调广告关闭
 */
final class CloseTask implements Runnable {
    private final AbstractRewardAd ad;

    CloseTask(AbstractRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The close is dropped when there is no reward data or cleanup already cleared the
        // listener.
        TorchAdRewardListener listener = ad.rewardData == null ? null : ad.rewardData.getListener();
        if (listener != null) {
            listener.onAdClose();
        }
    }
}

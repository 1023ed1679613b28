package com.ak.torch.core.loader.view.reward;

/**
 * 释放：不再回调奖励监听，页面不再指向这条广告
 */
final class CleanupTask implements Runnable {
    private final AbstractRewardAd ad;

    CleanupTask(AbstractRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The page's static reference is cleared only if it still points at this ad, so a newer
        // ad's page is not affected.
        if (RewardVideoActivity.instance == ad) {
            RewardVideoActivity.instance = null;
        }
        if (ad.rewardData != null) {
            ad.rewardData.setListener(null);
        }
    }
}

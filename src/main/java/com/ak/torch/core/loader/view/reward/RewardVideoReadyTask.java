package com.ak.torch.core.loader.view.reward;

/**
 * 结果送达前视频已缓存好：补发缓存完成
 */
final class RewardVideoReadyTask implements Runnable {
    private final RewardVideoLoader loader;
    private final RewardAdData result;

    RewardVideoReadyTask(RewardVideoLoader loader, RewardAdData result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public final void run() {
        // Goes through the loader's onAdCached instead of calling a listener here.
        loader.onAdCached(result.getRewardAd());
    }
}

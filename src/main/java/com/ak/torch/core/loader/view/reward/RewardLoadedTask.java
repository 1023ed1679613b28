package com.ak.torch.core.loader.view.reward;

/**
 * 加载成功回调
 */
final class RewardLoadedTask implements Runnable {
    private final RewardVideoLoader loader;
    private final RewardAdData result;

    RewardLoadedTask(RewardVideoLoader loader, RewardAdData result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public final void run() {
        // The listener may be unset; success is then dropped without any other signal.
        if (loader.listener != null) {
            loader.listener.onAdLoadSuccess(result.getRewardAd());
        }
    }
}

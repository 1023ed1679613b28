package com.ak.torch.core.loader.view.reward;

/**
 * 结果送达前视频缓存已失败：补发失败
 */
final class RewardVideoErrorTask implements Runnable {
    private final RewardVideoLoader loader;
    private final RewardAdData result;

    RewardVideoErrorTask(RewardVideoLoader loader, RewardAdData result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public final void run() {
        // Code and message come from the stored result; nothing is reported without a listener.
        if (loader.listener != null) {
            loader.listener.onAdLoadFailed(result.getErrorCode(), result.getErrorMsg());
        }
    }
}

package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * 回调视频播放完成
 */
final class VideoFinishTask implements Runnable {
    private final AbstractRewardAd ad;

    VideoFinishTask(AbstractRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        // rewardData and its listener may each be null; either case skips the completion callback.
        TorchAdRewardListener listener = ad.rewardData == null ? null : ad.rewardData.getListener();
        if (listener != null) {
            listener.onVideoComplete();
        }
    }
}

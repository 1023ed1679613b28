package com.ak.torch.base.listener;

/**
 * 激励视频的奖励回调
 */
public interface TorchAdRewardListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    /**
     * 视频看完，发放奖励
     */
    void onReward();

    void onVideoError(int errorCode, String errorMessage);
}

package com.ak.torch.base.listener;

/**
 * 激励视频的奖励回调
 */
public interface TorchAdRewardListener {
}

package com.ak.torch.core.loader;

/**
 * 广告视频的播放选项，请求链只传递它
 */
public final class TorchVideoOption {
}

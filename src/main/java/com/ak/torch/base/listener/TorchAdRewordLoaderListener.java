package com.ak.torch.base.listener;

/**
 * 激励视频加载结果
 */
public interface TorchAdRewordLoaderListener<T> {
}

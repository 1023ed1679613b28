package com.ak.torch.base.listener;

/**
 * 激励视频加载结果
 */
public interface TorchAdRewordLoaderListener<T> {

    void onAdLoadSuccess(T ad);

    /**
     * 加载失败，或视频缓存失败
     */
    void onAdLoadFailed(int errorCode, String errorMessage);

    /**
     * 视频已缓存到本地，可以展示
     */
    void onAdCached(T ad);
}

package com.ak.torch.base.listener;

/**
 * 广告加载结果
 */
public interface TorchAdLoaderListener<T> {

    /**
     * T is whatever the loader delivers, for example a list of ads.
     */
    void onAdLoadSuccess(T ads);

    void onAdLoadFailed(int errorCode, String errorMessage);
}

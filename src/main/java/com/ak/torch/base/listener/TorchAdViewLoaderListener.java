package com.ak.torch.base.listener;

/**
 * 模版开屏广告的回调
 */
public interface TorchAdViewLoaderListener extends TorchAdViewListener {

    /**
     * 广告已画进 activity
     */
    void onAdLoadSuccess();

    void onAdLoadFailed(int errorCode, String errorMessage);
}

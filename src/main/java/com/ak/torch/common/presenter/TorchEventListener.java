package com.ak.torch.common.presenter;

/**
 * 广告展示、点击回调
 */
public interface TorchEventListener<T> {

    void onAdShow(T ad);

    void onAdClick(T ad);

    /**
     * Reported separately from onAdClick.
     */
    void onAdCreativeClick(T ad);
}

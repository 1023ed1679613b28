package com.ak.torch.base.listener;

/**
 * 聚合广告的事件回调
 */
public interface TorchAdUnifiedEventListener<T> {

    /**
     * Receives the same info object for show and click.
     */
    void onAdShow(T info);

    void onAdClick(T info);
}

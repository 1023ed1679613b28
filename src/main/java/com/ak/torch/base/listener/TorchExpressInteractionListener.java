package com.ak.torch.base.listener;

/**
 * 模版(express)广告的展示、点击
 */
public interface TorchExpressInteractionListener<T> {

    void onAdShow(T ad);

    void onAdClick(T ad);
}

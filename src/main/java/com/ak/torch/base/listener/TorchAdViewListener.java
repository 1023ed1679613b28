package com.ak.torch.base.listener;

/**
 * 模版广告的展示、点击、关闭
 */
public interface TorchAdViewListener {

    /**
     * Show, click and close take no arguments.
     */
    void onAdShow();

    void onAdClick();

    void onAdClose();
}

package com.ak.torch.base.listener;

/**
 * 模版开屏广告的回调
 */
public interface TorchAdViewLoaderListener extends TorchAdViewListener {
}

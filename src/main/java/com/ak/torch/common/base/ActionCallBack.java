package com.ak.torch.common.base;

/**
 * 媒体传入的点击行为回调，随点击传给广告适配器
 */
public interface ActionCallBack {
}

package com.ak.torch.base.listener;

/**
 * 广告监测、点击监测 URL 替换
 */
public interface OnAdProxyUrlListener {
}

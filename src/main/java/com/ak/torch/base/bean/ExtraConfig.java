package com.ak.torch.base.bean;

/**
 * 广告的额外配置
 */
public final class ExtraConfig {
}

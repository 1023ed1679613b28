package com.ak.torch.base.ad;

/**
 * 激励视频的广告数据：出价和对应的原生广告适配器
 */
public interface PlatformRewardAd {

    /**
     * 广告的 ecpm
     */
    int getZjs();

    /**
     * The native adapter that shows and reports this reward ad.
     */
    AdData getAdapter();
}

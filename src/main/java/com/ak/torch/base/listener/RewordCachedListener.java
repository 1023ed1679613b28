package com.ak.torch.base.listener;

/**
 * 激励视频缓存完成
 */
public interface RewordCachedListener {

    /**
     * The ad arrives as Object, so the receiver has to cast it.
     */
    void onAdCached(Object ad);
}

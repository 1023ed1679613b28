package com.ak.torch.plak.request;

import com.ak.torch.core.ad.TorchNativeAd;

/**
 * 激励视频广告到达：生成结果、交给请求回调，再缓存视频
 */
final class RewardLoadedTask implements Runnable {
    private final RewardAdRequestAdapter adapter;
    private final TorchNativeAd ad;

    RewardLoadedTask(RewardAdRequestAdapter adapter, TorchNativeAd ad) {
        this.adapter = adapter;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The result is built and delivered before caching starts, so the requester does not wait
        // for the video cache.
        adapter.onBeanLoaded(adapter.rewardAd);
        adapter.dispatchSuccess();
        RewardAdRequestAdapter.startCaching(adapter);
    }
}

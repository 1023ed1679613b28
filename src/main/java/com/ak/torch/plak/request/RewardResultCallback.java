package com.ak.torch.plak.request;

import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request2.AdRequest;

import java.util.List;

/**
 * 激励视频按原生广告请求，取第一条广告
 */
final class RewardResultCallback implements AdRequest<List<TorchNativeAd>> {
    private final RewardAdRequestAdapter adapter;

    RewardResultCallback(RewardAdRequestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdLoaded(AdResponseData<List<TorchNativeAd>> response) {
        // Only the first ad is used and the rest are dropped. The list needs at least one element.
        RewardAdRequestAdapter.onNativeAdLoaded(adapter, response.data.get(0));
    }

    @Override
    public final void onAdError(int code, String message) {
        adapter.onError(code, message);
    }
}

package com.ak.torch.core.loader.view.reward;

import com.ak.torch.core.request2.AdRequest;

/**
 * 在后台把请求结果交给回调
 */
final class ResultDispatchTask implements Runnable {
    private final AbstractRewardAd ad;
    private final AdRequest.AdResponseData responseData;

    ResultDispatchTask(AbstractRewardAd ad, AdRequest.AdResponseData responseData) {
        this.ad = ad;
        this.responseData = responseData;
    }

    @Override
    public final void run() {
        // The response is passed unchanged. The callback is read when the task runs.
        ad.callback.onAdLoaded(responseData);
    }
}

package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;

/**
 * 把视频缓存的结果交给加载监听，code 为 0 表示缓存成功
 */
final class VideoCacheResultTask implements Runnable {
    private final TorchAdRewordLoaderListener<TorchRewardVideoAd> listener;
    private final TorchRewardVideoAd ad;
    private final int code;
    private final String msg;

    VideoCacheResultTask(TorchAdRewordLoaderListener<TorchRewardVideoAd> listener, TorchRewardVideoAd ad, int code, String msg) {
        this.listener = listener;
        this.ad = ad;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        // Only 0 counts as cached; every other code, negatives included, is reported as a load
        // failure with msg. listener must not be null.
        if (code == 0) {
            listener.onAdCached(ad);
        } else {
            listener.onAdLoadFailed(code, msg);
        }
    }
}

package com.ak.torch.core.loader.view.reward;

/**
 * 在后台把请求错误交给回调
 */
final class ErrorMainTask implements Runnable {
    private final AbstractRewardAd ad;
    private final int code;
    private final String msg;

    ErrorMainTask(AbstractRewardAd ad, int code, String msg) {
        this.ad = ad;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        // The code and message are captured at construction and passed unchanged to the ad's
        // callback.
        ad.callback.onAdError(code, msg);
    }
}

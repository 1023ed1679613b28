package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * 结果送达后的错误交给奖励监听
 */
final class ErrorDispatchTask implements Runnable {
    private final AbstractRewardAd ad;
    private final String msg;

    ErrorDispatchTask(AbstractRewardAd ad, String msg) {
        this.ad = ad;
        this.msg = msg;
    }

    @Override
    public final void run() {
        TorchAdRewardListener listener = ad.rewardData.getListener();
        if (listener != null) {
            // The code is read from the ad's errorCode when the task runs, not when it was
            // created.
            listener.onVideoError(ad.errorCode, msg);
        }
    }
}

package com.ak.torch.core.loader.view.reward;

/**
 * 加载失败回调
 */
final class RewardFailTask implements Runnable {
    private final RewardVideoLoader loader;
    private final int code;
    private final String msg;

    RewardFailTask(RewardVideoLoader loader, int code, String msg) {
        this.loader = loader;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs; if it was cleared before then, no callback is
        // made.
        if (loader.listener != null) {
            loader.listener.onAdLoadFailed(code, msg);
        }
    }
}

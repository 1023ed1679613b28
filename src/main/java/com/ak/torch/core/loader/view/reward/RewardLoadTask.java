package com.ak.torch.core.loader.view.reward;

/**
 * 在后台发起激励视频请求
 */
final class RewardLoadTask implements Runnable {
    private final RewardVideoLoader loader;

    RewardLoadTask(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // Does nothing when the loader has no request yet.
        if (loader.request != null) {
            loader.request.load();
        }
    }
}

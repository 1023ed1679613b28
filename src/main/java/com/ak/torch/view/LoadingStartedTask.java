package com.ak.torch.view;

/**
 * 开始加载：显示加载中
 */
final class LoadingStartedTask implements Runnable {
    private final TorchVideoPlayerView view;

    LoadingStartedTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Changes views, so this task must be run on the main thread.
        TorchVideoPlayerView.showLoading(view);
    }
}

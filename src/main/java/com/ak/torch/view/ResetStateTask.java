package com.ak.torch.view;

/**
 * 开始加载：显示加载中
 */
final class ResetStateTask implements Runnable {
    private final TorchVideoPlayerView view;

    ResetStateTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        TorchVideoPlayerView.showLoading(view);
    }
}

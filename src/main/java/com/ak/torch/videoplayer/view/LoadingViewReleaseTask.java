package com.ak.torch.videoplayer.view;

/**
 * 在主线程停止加载动画
 */
final class LoadingViewReleaseTask implements Runnable {
    private final LoadingView view;

    LoadingViewReleaseTask(LoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only the animation stops; the view stays attached and visible.
        view.stopSpinning();
    }
}

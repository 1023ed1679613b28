package com.ak.torch.view;

/**
 * 控制条显示一段时间后自动隐藏
 */
final class CountdownTask implements Runnable {
    private final TorchVideoPlayerView view;

    CountdownTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Clear the flags first, so the refresh that follows draws the controls hidden.
        TorchVideoPlayerView.clearControlsVisible(view);
        TorchVideoPlayerView.refreshControls(view);
    }
}

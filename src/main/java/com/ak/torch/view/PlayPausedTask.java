package com.ak.torch.view;

/**
 * 暂停：只显示中间的播放按钮
 */
final class PlayPausedTask implements Runnable {
    private final TorchVideoPlayerView view;

    PlayPausedTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Must run on the main thread; post it rather than calling it from a player thread.
        TorchVideoPlayerView.showCenterButton(view);
    }
}

package com.ak.torch.view;

/**
 * 播放结束：回到封面和播放按钮
 */
final class PlayFinishedTask implements Runnable {
    private final TorchVideoPlayerView view;

    PlayFinishedTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Changes views directly, so it must run on the main thread.
        TorchVideoPlayerView.cancelAndReset(view);
    }
}

package com.ak.torch.view;

/**
 * 继续播放：显示控制条
 */
final class PlayResumedTask implements Runnable {
    private final TorchVideoPlayerView view;

    PlayResumedTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Same call as PlayStartedTask, so resuming and starting show identical controls.
        TorchVideoPlayerView.refreshControls(view);
    }
}

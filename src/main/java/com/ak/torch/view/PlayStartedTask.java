package com.ak.torch.view;

/**
 * 开始播放：显示控制条
 */
final class PlayStartedTask implements Runnable {
    private final TorchVideoPlayerView view;

    PlayStartedTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Same call as PlayResumedTask, so a start and a resume look the same.
        TorchVideoPlayerView.refreshControls(view);
    }
}

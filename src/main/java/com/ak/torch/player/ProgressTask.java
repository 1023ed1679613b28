package com.ak.torch.player;

/**
 * 播放中定时回报进度
 */
final class ProgressTask implements Runnable {
    private final RewardVideoView view;

    ProgressTask(RewardVideoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // updateProgress reposts this task every PROGRESS_INTERVAL ms while playing and is
        // prepared.
        view.updateProgress();
    }
}

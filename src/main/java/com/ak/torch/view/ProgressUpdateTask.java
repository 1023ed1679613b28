package com.ak.torch.view;

/**
 * 播放进度：更新当前时间和进度条
 */
final class ProgressUpdateTask implements Runnable {
    private final TorchVideoPlayerView view;
    /**
     * Fixed when the task is created, not read again when it runs.
     */
    private final int position;

    ProgressUpdateTask(TorchVideoPlayerView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        view.leftTimeText.setText(TorchVideoPlayerView.formatTime(position));
        view.progressBar.setProgress(position);
    }
}

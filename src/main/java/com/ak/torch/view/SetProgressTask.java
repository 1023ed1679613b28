package com.ak.torch.view;

/**
 * 视频时长已知：设置进度条最大值和总时长
 */
final class SetProgressTask implements Runnable {
    private final TorchVideoPlayerView view;
    private final int duration;

    SetProgressTask(TorchVideoPlayerView view, int duration) {
        this.view = view;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // The bar maximum and the total label share one value, so progress positions must use the
        // same unit.
        view.progressBar.setMaxProgress(duration);
        view.rightTimeText.setText(TorchVideoPlayerView.formatTime(duration));
    }
}

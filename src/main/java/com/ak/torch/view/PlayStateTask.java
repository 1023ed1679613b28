package com.ak.torch.view;

/**
 * 暂停：只显示中间的播放按钮
 */
final class PlayStateTask implements Runnable {
    private final TorchVideoPlayerView view;

    PlayStateTask(TorchVideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        TorchVideoPlayerView.showCenterButton(view);
    }
}

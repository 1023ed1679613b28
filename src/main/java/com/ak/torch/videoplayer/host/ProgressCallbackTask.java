package com.ak.torch.videoplayer.host;

/**
 * Calls the video callback's onBufferReady on the main thread
 */
final class ProgressCallbackTask implements Runnable {
    private final BaseVideoView player;
    private final int position;

    ProgressCallbackTask(BaseVideoView player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public void run() {
        // The position is fixed when the task is made. A cleared callback is skipped.
        if (player.videoCallback != null) {
            player.videoCallback.onBufferReady(position);
        }
    }
}

package com.ak.torch.videoplayer.host;

/**
 * Calls the video callback's onVideoCompleted on the main thread
 */
final class CompleteCallbackTask implements Runnable {
    private final BaseVideoView player;

    CompleteCallbackTask(BaseVideoView player) {
        this.player = player;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, so one cleared after posting is skipped.
        if (player.videoCallback != null) {
            player.videoCallback.onVideoCompleted();
        }
    }
}

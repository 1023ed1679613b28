package com.ak.torch.videoplayer.host;

/**
 * Calls the video callback's onVideoPlayed on the main thread
 */
final class StateCallbackTask implements Runnable {
    private final BaseVideoView player;

    StateCallbackTask(BaseVideoView player) {
        this.player = player;
    }

    @Override
    public void run() {
        // The callback is read at run time, so one cleared after posting is skipped.
        if (player.videoCallback != null) {
            player.videoCallback.onVideoPlayed();
        }
    }
}

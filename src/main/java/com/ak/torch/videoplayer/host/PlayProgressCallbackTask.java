package com.ak.torch.videoplayer.host;

/**
 * Calls the video callback's onVideoContinue on the main thread
 */
final class PlayProgressCallbackTask implements Runnable {
    private final BaseVideoView player;
    private final int position;

    PlayProgressCallbackTask(BaseVideoView player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public void run() {
        // The position is taken at posting time, not at run time. A null callback is skipped.
        if (player.videoCallback != null) {
            player.videoCallback.onVideoContinue(position);
        }
    }
}

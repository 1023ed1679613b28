package com.ak.torch.videoplayer.host;

/**
 * Applies the player's new size on the main thread
 */
final class PlayerLayoutTask implements Runnable {
    private final BaseVideoView player;

    PlayerLayoutTask(BaseVideoView player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Re-applying its own params requests a layout for the changed size.
        player.setLayoutParams(player.getLayoutParams());
    }
}

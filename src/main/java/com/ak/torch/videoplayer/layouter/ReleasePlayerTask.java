package com.ak.torch.videoplayer.layouter;

import android.view.ViewGroup;

/**
 * Takes the released player's views down on the main thread
 */
final class ReleasePlayerTask implements Runnable {
    private final NativePlayer player;

    ReleasePlayerTask(NativePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Children are removed first; then the player leaves its parent, if it has one.
        player.removeAllViews();
        // A null parent, or one that is not a ViewGroup, leaves the player where it is.
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }
}

package com.ak.torch.videoplayer.host;

import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.view.PlayerPanel;

/**
 * Closes the fullscreen window when the player is destroyed in fullscreen
 */
final class DestroyFullScreenTask implements Runnable {
    private final FullScreenManager manager;
    private final RewardVideoView videoView;
    private final PlayerPanel panel;

    DestroyFullScreenTask(FullScreenManager manager, RewardVideoView videoView, PlayerPanel panel) {
        this.manager = manager;
        this.videoView = videoView;
        this.panel = panel;
    }

    @Override
    public void run() {
        closeWindow(manager, videoView, panel);
    }

    /**
     * @return true if the video was in the fullscreen window
     */
    static boolean closeWindow(FullScreenManager manager, RewardVideoView videoView, PlayerPanel panel) {
        // False when there is no video, it has no ViewGroup parent, or it still sits in the
        // player, meaning it is not fullscreen.
        if (videoView == null || !(videoView.getParent() instanceof ViewGroup) || videoView.getParent() == manager.player) {
            return false;
        }
        ViewGroup window = (ViewGroup) videoView.getParent();
        try {
            // A failed window removal is only logged, so the children are still taken out below.
            manager.windowManager.removeView(window);
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
        }
        // The children must lose this parent, or adding them back to the player throws.
        window.removeView(videoView);
        window.removeView(panel);
        return true;
    }
}

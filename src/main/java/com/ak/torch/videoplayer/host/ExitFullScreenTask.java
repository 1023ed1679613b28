package com.ak.torch.videoplayer.host;

import android.view.ViewGroup;

import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.view.PlayerPanel;

/**
 * Takes the video and the panel back from the fullscreen window into the player
 */
final class ExitFullScreenTask implements Runnable {
    private final FullScreenManager manager;
    private final RewardVideoView videoView;
    private final PlayerPanel panel;

    ExitFullScreenTask(FullScreenManager manager, RewardVideoView videoView, PlayerPanel panel) {
        this.manager = manager;
        this.videoView = videoView;
        this.panel = panel;
    }

    @Override
    public void run() {
        // Nothing is re-added unless the video was actually in the fullscreen window.
        if (!DestroyFullScreenTask.closeWindow(manager, videoView, panel)) {
            return;
        }
        BaseVideoView player = manager.player;
        // Index 0 keeps the video under every other child of the player.
        player.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.addView(panel);
    }
}

package com.ak.torch.videoplayer.host;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.view.PlayerPanel;

/**
 * Moves the video and the panel out of the player into a fullscreen window
 */
final class EnterFullScreenTask implements Runnable {
    private final FullScreenManager manager;
    private final PlayerPanel panel;
    private final RewardVideoView videoView;

    EnterFullScreenTask(FullScreenManager manager, PlayerPanel panel, RewardVideoView videoView) {
        this.manager = manager;
        this.panel = panel;
        this.videoView = videoView;
    }

    @Override
    public void run() {
        BaseVideoView player = manager.player;
        // Only moves the video while it sits in the player, so a repeat call while fullscreen does
        // nothing.
        if (videoView.getParent() != player) {
            return;
        }
        player.removeView(videoView);
        player.removeView(panel);
        FrameLayout window = new FrameLayout(player.getContext());
        // The panel is added after the video so that it draws over it.
        window.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addView(panel);
        // The new window uses the player's window token. A detached player has none, which makes
        // addView fail into the catch.
        manager.layoutParams.token = player.getWindowToken();
        try {
            manager.windowManager.addView(window, manager.layoutParams);
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
            // no fullscreen window: the video and the panel go back into the player
            new ExitFullScreenTask(manager, videoView, panel).run();
        }
    }
}

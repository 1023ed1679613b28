package com.ak.torch.videoplayer.layouter;

import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.view.PlayButton;

/**
 * Puts the play button back to the player's play state after the video ended
 */
final class ResetPlayButtonTask implements Runnable {
    private final RewardVideoView videoView;
    private final PlayButton playButton;

    ResetPlayButtonTask(RewardVideoView videoView, PlayButton playButton) {
        this.videoView = videoView;
        this.playButton = playButton;
    }

    @Override
    public void run() {
        // Selected follows isPlaying at the moment the task runs, not when it was posted.
        playButton.setSelected(videoView.isPlaying());
    }
}

package com.ak.torch.videoplayer.host;

import com.ak.torch.videoplayer.view.PlayButton;

/**
 * Applies the video rect to the play button on the main thread
 */
final class PlayButtonLayoutTask implements Runnable {
    private final PlayButton view;

    PlayButtonLayoutTask(PlayButton view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Re-applying its own params requests a layout after they were changed in place.
        view.setLayoutParams(view.getLayoutParams());
    }
}

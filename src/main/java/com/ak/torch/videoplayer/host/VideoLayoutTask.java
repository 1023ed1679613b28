package com.ak.torch.videoplayer.host;

import com.ak.torch.videoplayer.view.NetworkTipView;

/**
 * Applies the video rect to the video holder on the main thread
 */
final class VideoLayoutTask implements Runnable {
    private final NetworkTipView view;

    /**
     * Holds the view only; its layout is re-applied later, when the task runs.
     */
    VideoLayoutTask(NetworkTipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Setting the same params again makes the view ask for a new layout pass.
        view.setLayoutParams(view.getLayoutParams());
    }
}

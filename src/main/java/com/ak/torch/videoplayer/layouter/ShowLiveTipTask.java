package com.ak.torch.videoplayer.layouter;

import android.view.View;

import com.ak.torch.videoplayer.view.LiveTipView;

/**
 * Shows the LiveTipView on the main thread
 */
final class ShowLiveTipTask implements Runnable {
    private final LiveTipView liveTipView;

    ShowLiveTipTask(LiveTipView liveTipView) {
        this.liveTipView = liveTipView;
    }

    @Override
    public void run() {
        // Only visibility changes; the tip stays attached while hidden and while shown.
        liveTipView.setVisibility(View.VISIBLE);
    }
}

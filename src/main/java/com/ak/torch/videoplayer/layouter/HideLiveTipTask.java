package com.ak.torch.videoplayer.layouter;

import android.view.View;

import com.ak.torch.videoplayer.view.LiveTipView;

/**
 * Hides the LiveTipView on the main thread
 */
final class HideLiveTipTask implements Runnable {
    private final LiveTipView liveTipView;

    HideLiveTipTask(LiveTipView liveTipView) {
        this.liveTipView = liveTipView;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the tip no longer takes layout space.
        liveTipView.setVisibility(View.GONE);
    }
}

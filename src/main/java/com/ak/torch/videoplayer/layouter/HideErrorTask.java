package com.ak.torch.videoplayer.layouter;

import android.view.View;

import com.ak.torch.videoplayer.view.ErrorView;

/**
 * Hides the ErrorView on the main thread
 */
final class HideErrorTask implements Runnable {
    private final ErrorView errorView;

    HideErrorTask(ErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        errorView.setVisibility(View.GONE);
    }
}

package com.ak.torch.videoplayer.layouter;

import android.view.View;

import com.ak.torch.videoplayer.view.ErrorView;

/**
 * Shows the ErrorView on the main thread
 */
final class ShowErrorTask implements Runnable {
    private final ErrorView errorView;

    ShowErrorTask(ErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void run() {
        // Only visibility changes; the view stays attached while hidden and while shown.
        errorView.setVisibility(View.VISIBLE);
    }
}

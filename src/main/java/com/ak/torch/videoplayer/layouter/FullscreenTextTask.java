package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.view.FullscreenButton;

/**
 * Sets the current play time text
 */
final class FullscreenTextTask implements Runnable {
    private final FullscreenButton button;
    private final String text;

    FullscreenTextTask(FullscreenButton button, String text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        // The text is fixed when the task is built; a new time needs a new task.
        button.setText(text);
    }
}

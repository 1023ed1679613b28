package com.ak.torch.videoplayer.view;

/**
 * 在主线程移除进度线和指示点
 */
final class SeekBarReleaseTask implements Runnable {
    private final SeekBar seekBar;

    SeekBarReleaseTask(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        // Detaches every child, so a later init task can add them again.
        seekBar.removeAllViews();
    }
}

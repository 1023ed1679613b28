package com.ak.torch.videoplayer.view;

import android.view.View;

/**
 * 在主线程加入进度线和指示点
 */
final class SeekBarInitTask implements Runnable {
    private final SeekBar seekBar;
    private final View lineView;

    SeekBarInitTask(SeekBar seekBar, View lineView) {
        this.seekBar = seekBar;
        this.lineView = lineView;
    }

    @Override
    public void run() {
        // The line goes first so the indicator draws above it. A second run throws, because both
        // views already have a parent.
        seekBar.addView(lineView);
        seekBar.addView(seekBar.indicatorView);
    }
}

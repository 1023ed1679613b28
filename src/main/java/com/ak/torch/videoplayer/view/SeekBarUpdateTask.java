package com.ak.torch.videoplayer.view;

/**
 * 在主线程把指示点移到新位置
 */
final class SeekBarUpdateTask implements Runnable {
    private final SeekBar seekBar;

    SeekBarUpdateTask(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        // Setting the params again requests layout. Changing indicatorParams fields alone would
        // not move the dot.
        seekBar.indicatorView.setLayoutParams(seekBar.indicatorParams);
    }
}

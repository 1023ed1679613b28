package com.ak.torch.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在主线程应用画面尺寸
 */
final class VideoLayoutTask implements Runnable {
    private final View videoView;
    private final ViewGroup.LayoutParams params;

    VideoLayoutTask(View videoView, ViewGroup.LayoutParams params) {
        this.videoView = videoView;
        this.params = params;
    }

    @Override
    public final void run() {
        // Several posts may share one params object, so each run applies its latest values.
        videoView.setLayoutParams(params);
    }
}

package com.ak.torch.base.video;

import android.view.View;

/**
 * 播放广告视频的视图
 */
public interface AdViewWrapper {

    View getView();

    void setMuted(boolean mute);

    void play();

    void stop();

    boolean isPlaying();

    void release();
}

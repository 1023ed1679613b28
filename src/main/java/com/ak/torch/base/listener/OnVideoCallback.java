package com.ak.torch.base.listener;

/**
 * 视频播放状态回调，参数为播放位置
 */
public interface OnVideoCallback {

    /**
     * Positions come from the player; onVideoPlayed and onVideoCompleted carry none.
     */
    void onBufferReady(int position);

    void onVideoPlayed();

    void onVideoStopped(int position);

    void onVideoPaused(int position);

    void onVideoContinue(int position);

    void onVideoCompleted();
}

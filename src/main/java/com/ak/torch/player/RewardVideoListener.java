package com.ak.torch.player;

/**
 * 激励视频/开屏视频的播放回调
 */
public interface RewardVideoListener {

    void onVideoPrepared(int position, int duration);

    void onVideoStopped(int position);

    void onVideoPaused(int position);

    void onVideoResumed(int position);

    void onVideoFinished(int position);

    /**
     * 播放出错，视频无法继续
     */
    void onVideoClosed(int position);

    /**
     * At completion both arguments equal the duration.
     */
    void onCountdown(int currentPosition, int duration);
}

package com.ak.torch.common.presenter;

/**
 * 广告视频播放状态回调
 */
public interface TorchVideoListener<T> {

    void onVideoLoaded(T ad);

    void onVideoStart(T ad);

    /**
     * Stops are also reported through this method.
     */
    void onVideoPause(T ad);

    void onVideoResume(T ad);

    void onVideoCompleted(T ad);

    /**
     * The unified adapter always passes code 0.
     */
    void onVideoError(T ad, int code, String message);
}

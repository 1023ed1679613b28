package com.ak.torch.playback;

/**
 * 播放器状态回调
 */
public interface VideoPlayListener {

    /**
     * From RewardVideoView, oldPlayStatus is its state code before the change: 0 idle, 1 playing,
     * 2 paused, 3 finished.
     */
    void onVideoStarted(int oldPlayStatus, int position);

    void onVideoReady();

    void onVideoPrepared(int oldPlayStatus, int position, int videoDuration);

    void onVideoBuffering(int oldPlayStatus);

    void onVideoCompleted(int position);

    void onVideoPaused(int oldPlayStatus);

    void onVideoResumed(int oldPlayStatus);

    void onVideoStopped(int oldPlayStatus);

    void onVideoProgress(int position, int videoDuration);

    /**
     * The second argument is the state before the error.
     */
    void onVideoError(String message, int oldPlayStatePlaying);

    void onVideoWindowChanged(int curWindow, int preWindow);

    void onVideoSeeked(int toMillis);

    void onVideoMuteChanged(boolean toMute);

    /**
     * The ratio is volume times 100, truncated; 0.75 gives 75.
     */
    void onVideoVolumeChanged(int volumeRatio);
}

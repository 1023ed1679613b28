package com.ak.torch.videoplayer.support;

/**
 * Playback events the player forwards to its owner.
 */
public interface PlaybackListener {

    /**
     * No method has a default body, so an implementation has to supply all six.
     */
    void onProgress(int position);

    void onStateChanged(int playState);

    void onComplete();

    void onPlayProgress(int position);

    void onPositionChanged(int position);

    void onVolumeChanged(int volume);
}

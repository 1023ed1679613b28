package com.ak.torch.videoplayer.support;

/**
 * Sizes the player box and the video inside it.
 */
public interface SizeHandler {

    void setVideoWidth(int videoWidth);

    /**
     * Takes the player box size; onVideoSizeChanged takes the video's own size.
     */
    void layoutVideo(int playerWidth, int playerHeight);

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    void destroy();
}

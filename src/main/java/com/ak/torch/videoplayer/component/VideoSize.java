package com.ak.torch.videoplayer.component;

/**
 * Sizes of the player box (layout) and of the video in it.
 */
public final class VideoSize {
    /**
     * A plain holder. Everything starts at 0 or false.
     */
    private boolean fullScreen = false;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * The ratios are set separately and never derived here from the widths and heights. A caller
     * changing a size must set the matching ratio too. They start at 0, which any division by them
     * must allow for.
     */
    private float layoutRatio = 0f;
    private float videoRatio = 0f;

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final int getLayoutWidth() {
        return layoutWidth;
    }

    public final void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public final int getLayoutHeight() {
        return layoutHeight;
    }

    public final void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public final float getLayoutRatio() {
        return layoutRatio;
    }

    public final void setLayoutRatio(float layoutRatio) {
        this.layoutRatio = layoutRatio;
    }

    public final float getVideoRatio() {
        return videoRatio;
    }

    public final void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
    }
}

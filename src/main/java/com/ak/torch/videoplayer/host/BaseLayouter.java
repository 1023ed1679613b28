package com.ak.torch.videoplayer.host;

import android.view.View;

import com.ak.torch.videoplayer.view.ErrorView;

/**
 * Base media controller: lays the player's components out for the playback events the host forwards.
 */
public abstract class BaseLayouter {

    protected BaseVideoView host;
    /**
     * This class only clears the flag, in reset and destroy. It never sets it.
     */
    protected boolean playing = false;

    public BaseLayouter(BaseVideoView host) {
        this.host = host;
    }

    /**
     * Layout before playback starts
     */
    public abstract void onVideoPrepared();

    public abstract void checkPlayback();

    public abstract void dispatchPause();

    public abstract void dispatchPlay();

    public abstract void dispatchProgress();

    public abstract void dispatchBuffer();

    public abstract void onViewClick(View view);

    public abstract void onTimeUpdate(int currentTime, int videoLength, int percent);

    public abstract void onBufferingChanged(int percent);

    public abstract void onSeekStart(int percent);

    public abstract void onSeekProgress(int percent, int time);

    public abstract void onStart(int position);

    public abstract void onCompletion(int percent);

    public abstract void onError(int errorType);

    public abstract void onStop(int state);

    public abstract void onLoadError(String message, int extra);

    public abstract void onVolumeChanged(int volume);

    public abstract void onLayoutChanged(int width, int height);

    public abstract void onScrollChanged(int dx, int dy);

    public abstract void onReleaseAll();

    /**
     * Fullscreen: the fullscreen toggle is selected
     */
    public void onEnterFullScreen() {
        // The component holder must exist here. Only the error view may be missing.
        ErrorView errorView = host.getComponentHolder().getErrorView();
        if (errorView != null) {
            errorView.setSelected(true);
        }
    }

    public void onFullScreenLayout() {
        // Progress is dispatched before the playback check.
        dispatchProgress();
        checkPlayback();
    }

    public void onExitFullScreen() {
        ErrorView errorView = host.getComponentHolder().getErrorView();
        if (errorView != null) {
            errorView.setSelected(false);
        }
    }

    public void onRestoreLayout() {
        // Buffer state is dispatched before the playback check.
        dispatchBuffer();
        checkPlayback();
    }

    /**
     * The video was released: back to the layout of a released player
     */
    public void reset() {
        // Cleared before onReleaseAll, so overrides see the player as not playing.
        playing = false;
        onReleaseAll();
    }

    public void destroy() {
        playing = false;
    }

    public void release() {
        // Release is just destroy. Overriding destroy changes release too.
        destroy();
    }
}

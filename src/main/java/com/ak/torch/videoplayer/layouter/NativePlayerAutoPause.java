/*
 * Pauses and resumes a RewardVideoView from view lifecycle signals. Becoming visible or attached
 * runs autoPlayIfNeeded, while hiding or detaching pauses. It layers a TorchVideoPlayerView on top
 * for clicks and labels, and loads the cover through TaskRunner. It also takes focus and uses
 * isFocused calls to follow the horizontal offset of its visible rect.
 */
package com.ak.torch.videoplayer.layouter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.ak.worker.runner.TaskRunner;
import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.view.TorchVideoPlayerView;
import com.ak.torch.core.loader.TorchVideoOption;

/**
 * Video view that reacts to visibility, attachment and horizontal scrolling
 * and starts playback on its own when the option allows it.
 */
public final class NativePlayerAutoPause extends RewardVideoView {

    TorchVideoPlayerView videoView;
    /**
     * Left edge of the visible rect seen on the previous isFocused call.
     */
    private int lastLeft = 0;
    private TorchVideoOption videoOption;

    public NativePlayerAutoPause(Context context, String url, String coverUrl, TorchVideoOption videoOption, View.OnClickListener clickListener) {
        super(context);
        this.videoOption = videoOption;
        setVideoUrl(url);
        videoView = new TorchVideoPlayerView(context);
        addLayer(videoView);
        Logger.debug("NativePlayerAutoPause init " + coverUrl);
        // The cover load is handed to TaskRunner instead of running inside the constructor.
        TaskRunner.execute(new CoverLoadTask(this, coverUrl));
        videoView.setClickListener(clickListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            autoPlayIfNeeded();
        } else {
            pause();
        }
    }

    /**
     * Side effect on each call: when the visible left edge has moved since the last call, a
     * nonzero edge pauses and a zero edge replays. Example: 0 to 120 pauses, 120 to 0 replays, and
     * 120 to 120 does nothing.
     */
    @Override
    public boolean isFocused() {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        if (lastLeft - rect.left != 0) {
            if (rect.left != 0) {
                pause();
            } else {
                replay();
            }
        }
        lastLeft = rect.left;
        return super.isFocused();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoPlayIfNeeded();
    }

    /**
     * Acts only when the option allows auto play: state 2 replays, any state other than 1 and 2
     * requests a pause, and state 1 is left alone.
     */
    public final void autoPlayIfNeeded() {
        if (videoOption != null && videoOption.isAutoPlay()) {
            if (getPlayState() == 2) {
                replay();
            } else if (getPlayState() != 1) {
                requestPause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    /**
     * Synchronized and null-checked, so the layered view is released at most once.
     */
    public final synchronized void releaseView() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
    }

    public final void setLabel(String label) {
        videoView.setMoreText(label);
    }
}

/*
 * Reward video view that plays a TorchVideoPlayerView layer and reports clicks on it together with
 * the touch positions that led to them. The constructor adds the player, hands this view and the
 * url to a VideoSourceLoader through TaskRunner, and makes this object the player's touch and
 * click listener. onTouch records down and up points, and onClick passes them with the ad id and
 * activity to the OnVideoClickListener. Attaching to a window plays when autoPlay is set,
 * detaching pauses, and release frees the player.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.listener.OnVideoClickListener;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.view.TorchVideoPlayerView;

public final class TorchVideoClickView extends RewardVideoView implements View.OnClickListener, View.OnTouchListener {
    private OnVideoClickListener videoClickListener;
    private Activity activity;
    private String adId;
    private Point downPoint;
    private Point upPoint;

    private boolean autoPlay;

    public TorchVideoClickView(String adId,Activity act, String postId, String url, boolean autoPlay) {
        super(act);
        this.adId = adId;
        this.activity = act;
        setPostId(postId);
        this.autoPlay = autoPlay;
        // The player must exist before addLayer and the listener calls below, which all use it.
        videoView = new TorchVideoPlayerView(act);
        addLayer(videoView);
        TaskRunner.execute(new VideoSourceLoader(this, url));
        videoView.setOnTouchListener(this);
        videoView.setClickListener(this);
    }

    public final void setOnVideoClickListener(OnVideoClickListener l) {
        videoClickListener = l;
    }


    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without autoPlay nothing starts on attach, but detaching still pauses.
        if(!autoPlay){
            return;
        }
        // state 2: resume instead of starting over
        if (getPlayState() != 2) {
            play();
        } else {
            replay();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    TorchVideoPlayerView videoView;

    /**
     * Synchronized and null-checked, so a second call does nothing; afterwards videoView is null.
     */
    public final synchronized void release() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
    }

    @Override
    public final void onClick(View view) {
        if (videoClickListener != null) {
            // downPoint and upPoint stay null until the player has seen a down or up touch.
            videoClickListener.onVideoClick(adId,activity, view, downPoint, upPoint);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        // Returning false leaves the event unconsumed, so the player's own click handling still
        // runs and onClick fires.
        return false;
    }
}

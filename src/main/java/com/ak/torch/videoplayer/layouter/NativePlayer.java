/*
 * Native ad video host that assembles the player's collaborators, mounts the video view and
 * control panel, and forwards playback commands to the RewardVideoView. initComponents builds the
 * helpers and installs NativeLayouter as the media controller, which the later callbacks and
 * onViewClick rely on. A global layout listener keeps the video width in step with the parent
 * outside full screen and triggers a single cover load once the view has a real size. Tap, touch
 * and selection events are routed to the video view, the TouchHandler or the layouter, and release
 * acts only on its first call.
 */
package com.ak.torch.videoplayer.layouter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.OverlayView;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.host.FullScreenManager;
import com.ak.torch.videoplayer.host.LayoutController;
import com.ak.torch.videoplayer.host.SizeManager;

public final class NativePlayer extends BaseVideoView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set on the first layout pass with positive width and height, so the cover loads only once.
     */
    private boolean layoutDone = false;
    private TouchHandler touchHandler;
    /**
     * Built in setBridgeObject and replaced on each call.
     */
    private BridgeWrapper bridge;
    /**
     * Guards release so a second call returns at once.
     */
    private boolean destroyed;

    public NativePlayer(Activity activity, AdData adData, boolean autoPlay) {
        super(activity, adData, autoPlay);
    }

    /**
     * Builds the collaborators; the NativeLayouter stored as mediaController is what onViewClick
     * casts to.
     */
    @Override
    public void initComponents() {
        playerEventListener = new PlayerEventListener(this);
        componentHolder = new ComponentHolder(this);
        touchHandler = new TouchHandler(this);
        videoSize = new VideoSize();
        sizeManager = new SizeManager(this);
        layoutController = new LayoutController(this);
        mediaController = new NativeLayouter(this);
        fullScreenManager = new FullScreenManager(this);
        coverLoader = new CoverLoader(this);
        overlayView = new OverlayView(this);
    }

    /**
     * Adds the video view first at full size so the panel added after it draws on top, then
     * registers this host for layout passes; release removes that listener.
     */
    @Override
    public void attachViews() {
        rewardVideoView.setInitialState(0);
        rewardVideoView.setVideoUrl(adData.getVideoUrl());
        rewardVideoView.addLayer(this);
        addView(rewardVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(componentHolder.getPlayerPanel());
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    /**
     * Reapplies the prepared layout through the layouter.
     */
    @Override
    public void onSuspend() {
        mediaController.onVideoPrepared();
    }

    @Override
    public void enterFullScreen() {
        fullScreenManager.enterFullScreen();
    }

    @Override
    public void exitFullScreen() {
        fullScreenManager.exitFullScreen();
    }

    @Override
    public boolean isFullScreen() {
        return videoSize.isFullScreen();
    }

    /**
     * Releases the video view, then resets the media controller.
     */
    @Override
    public void releasePlayer() {
        rewardVideoView.release();
        mediaController.reset();
    }

    @Override
    public void setMuted(boolean mute) {
        rewardVideoView.setMuted(mute);
    }

    @Override
    public void play() {
        rewardVideoView.play();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        rewardVideoView.setAutoPlay(autoPlay);
    }

    @Override
    public void pausePlayback() {
        rewardVideoView.pause();
    }

    @Override
    public void setVideoVisible(boolean visible) {
        rewardVideoView.setVideoVisible(visible);
    }

    @Override
    public boolean isPlaying() {
        return rewardVideoView.isPlaying();
    }

    @Override
    public int getPlayState() {
        return rewardVideoView.getPlayState();
    }

    /**
     * Runs on every layout pass. Outside full screen it copies a positive parent width into
     * sizeManager each time, while the cover loads only once. Example: a pass at 0x0 returns
     * early; a later pass at 1080x608 loads the cover at that size and sets layoutDone.
     */
    @Override
    public void onGlobalLayout() {
        Logger.debug("NativePlayer onGlobalLayout");
        if (!videoSize.isFullScreen()) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                int totalW = parent.getWidth();
                if (totalW > 0) {
                    sizeManager.setVideoWidth(totalW);
                }
            }
        }
        if (layoutDone) {
            return;
        }
        int visibleWidth = getWidth();
        int visibleHeight = getHeight();
        if (visibleWidth <= 0) {
            return;
        }
        if (visibleHeight <= 0) {
            return;
        }
        layoutDone = true;
        coverLoader.loadCover(visibleWidth, visibleHeight);
    }

    @Override
    public void setBridgeObject(BridgeObject bridgeObject) {
        bridge = new BridgeWrapper(bridgeObject);
    }

    /**
     * Sets destroyed before anything else, so a repeated call stops at the guard; the player
     * release is posted to the main thread before the base class releases.
     */
    @Override
    public void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeGlobalOnLayoutListener(this);
        AppUtils.runOnMain(new ReleasePlayerTask(this));
        super.release();
        Logger.debug("NativePlayer has destroyed");
    }

    @Override
    public void onSingleTap() {
        togglePlayPause();
    }

    @Override
    public void onViewClick(View view) {
        ((NativeLayouter) getMediaController()).onViewClick(view);
    }

    @Override
    public void onPauseRequest() {
        rewardVideoView.requestPause();
    }

    @Override
    public void onTouchMove(MotionEvent e) {
        touchHandler.onTouchMove(e);
    }

    @Override
    public void onViewAttached(View view) {
        touchHandler.onViewAttached(view);
    }

    @Override
    public void onTouchUp(MotionEvent e) {
        touchHandler.onTouchUp(e);
    }

    @Override
    public void onViewDetached(View view) {
        touchHandler.onViewDetached(view);
    }

    @Override
    public void onDoubleTap() {
        togglePlayPause();
    }

    @Override
    public void onRestart() {
        rewardVideoView.restart();
    }

    /**
     * A selected view hides the video; an unselected one shows it.
     */
    @Override
    public void onViewSelected(View view) {
        if (view.isSelected()) {
            setVideoVisible(false);
        } else {
            setVideoVisible(true);
        }
    }

    /**
     * Any play state other than 2 requests a pause, and state 2 replays; single and double taps
     * both land here.
     */
    private void togglePlayPause() {
        if (rewardVideoView.getPlayState() != 2) {
            rewardVideoView.requestPause();
        } else {
            rewardVideoView.replay();
        }
    }

    @Override
    public void onResume() {
        rewardVideoView.play();
    }

    /**
     * Maps the flag onto the layouter: true hides the live tip via dispatchPause, false shows it
     * via dispatchPlay.
     */
    @Override
    public void dispatchPlayback(boolean pause) {
        if (pause) {
            getMediaController().dispatchPause();
        } else {
            getMediaController().dispatchPlay();
        }
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onTouchDown(MotionEvent e) {

    }
}

package com.ak.torch.videoplayer.player;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.ad.AdData;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.OverlayView;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.host.FullScreenManager;
import com.ak.torch.videoplayer.host.LayoutController;
import com.ak.torch.videoplayer.host.SizeManager;
import com.ak.torch.videoplayer.layouter.NativeLayouter;
import com.ak.torch.videoplayer.view.CloseButton;

/**
 * The video with its cover only, without the control panel: a tap on the cover plays or pauses.
 */
public final class SimpleVideoPlayer extends BaseVideoView {

    /**
     * Set once the cover has been requested, so later resizes do not load it again.
     */
    private boolean coverLoaded;

    public SimpleVideoPlayer(Activity activity, AdData adData, boolean autoPlay) {
        super(activity, adData, autoPlay);
    }

    @Override
    public void initComponents() {
        // attachViews reads componentHolder, so the holder must exist before that call.
        playerEventListener = new PlayerEventListener(this);
        componentHolder = new ComponentHolder(this);
        videoSize = new VideoSize();
        sizeManager = new SizeManager(this);
        layoutController = new LayoutController(this);
        mediaController = new NativeLayouter(this);
        fullScreenManager = new FullScreenManager(this);
        coverLoader = new CoverLoader(this);
        overlayView = new OverlayView(this);
    }

    @Override
    public void attachViews() {
        rewardVideoView.setInitialState(0);
        rewardVideoView.setVideoUrl(adData.getVideoUrl());
        // The player becomes a layer of the video and then fills this view.
        rewardVideoView.addLayer(this);
        addView(rewardVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CloseButton cover = componentHolder.getCloseButton();
        // With no cover component, the video is shown without a cover.
        if (cover != null) {
            addView(cover);
        }
    }

    @Override
    public void onSuspend() {
        mediaController.onVideoPrepared();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cover is loaded once, at the first size with both sides above 0, and sized to it.
        if (!coverLoaded && w > 0 && h > 0) {
            coverLoaded = true;
            coverLoader.loadCover(w, h);
        }
    }

    @Override
    public void play() {
        rewardVideoView.play();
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
    public void setAutoPlay(boolean isAutoPlay) {
        rewardVideoView.setAutoPlay(isAutoPlay);
    }

    @Override
    public void pausePlayback() {
        rewardVideoView.pause();
    }

    @Override
    public void releasePlayer() {
        // The video is released before the layouter resets.
        rewardVideoView.release();
        mediaController.reset();
    }

    @Override
    public void setMuted(boolean isMuted) {
        rewardVideoView.setMuted(isMuted);
    }

    @Override
    public boolean isPlaying() {
        return rewardVideoView.isPlaying();
    }

    @Override
    public void setVideoVisible(boolean visible) {
        rewardVideoView.setVideoVisible(visible);
    }

    @Override
    public int getPlayState() {
        return rewardVideoView.getPlayState();
    }

    @Override
    public boolean isFullScreen() {
        return videoSize.isFullScreen();
    }

    @Override
    public void setBridgeObject(BridgeObject bridgeObject) {
        // 没有需要回报给外部的控件事件
    }

    @Override
    public void dispatchPlayback(boolean pause) {
        // true pauses and false plays, both through the layouter.
        if (pause) {
            mediaController.dispatchPause();
        } else {
            mediaController.dispatchPlay();
        }
    }

    @Override
    public void onSingleTap() {
        // Single tap, double tap and click all lead to the same requestPause call.
        rewardVideoView.requestPause();
    }

    @Override
    public void onDoubleTap() {
        rewardVideoView.requestPause();
    }

    @Override
    public void onViewClick(View view) {
        rewardVideoView.requestPause();
    }

    @Override
    public void onPauseRequest() {
        rewardVideoView.pause();
    }

    @Override
    public void onResume() {
        rewardVideoView.play();
    }

    @Override
    public void onRestart() {
        rewardVideoView.restart();
    }

    @Override
    public void onViewSelected(View view) {
        // A selected view hides the video; an unselected one shows it.
        setVideoVisible(!view.isSelected());
    }

    @Override
    public void onScreenOff() {
        rewardVideoView.pause();
    }

    /**
     * Touch events are ignored here, so this player has no brightness drag.
     */
    @Override
    public void onTouchDown(MotionEvent e) {
    }

    @Override
    public void onTouchMove(MotionEvent e) {
    }

    @Override
    public void onTouchUp(MotionEvent e) {
    }

    @Override
    public void onViewAttached(View view) {
        // Attaching a view restarts the video; detaching does nothing.
        rewardVideoView.restart();
    }

    @Override
    public void onViewDetached(View view) {
    }
}

package com.ak.torch.videoplayer.layouter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.model.AdData;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.PlayerOverlay;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.host.FullScreenManager;
import com.ak.torch.videoplayer.host.LayoutController;
import com.ak.torch.videoplayer.host.SizeManager;

public final class NativePlayer extends BaseVideoView implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean layoutDone = false;

    public NativePlayer(Activity activity, AdData adData, boolean autoPlay) {
        super(activity, adData, autoPlay);
    }

    @Override
    public void initComponents() {
        listener = new PlayerEventListener(this);
        components = new ComponentHolder(this);
        touchHandler = new TouchHandler(this);
        videoSize = new VideoSize();
        sizeManager = new SizeManager(this);
        layoutController = new LayoutController(this);
        layouter = new NativeLayouter(this);
        fullScreenManager = new FullScreenManager(this);
        coverLoader = new CoverLoader(this);
        overlay = new PlayerOverlay(this);
    }

    @Override
    public void attachViews() {
        playerView.setInitialState(0);
        playerView.setVideoUrl(adData.getVideoUrl());
        playerView.addLayer(this);
        addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(components.getPlayerPanel());
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onSuspend() {
        layouter.onVideoPrepared();
    }

    @Override
    public void releaseVideo() {
        fullScreenManager.enterFullScreen();
    }

    @Override
    public void resumeVideo() {
        fullScreenManager.exitFullScreen();
    }

    @Override
    public boolean isFullScreen() {
        return videoSize.isFullScreen();
    }

    @Override
    public void releasePlayer() {
        playerView.release();
        layouter.reset();
    }

    @Override
    public void setMuted(boolean mute) {
        playerView.setMuted(mute);
    }

    @Override
    public void play() {
        playerView.play();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        playerView.setAutoPlay(autoPlay);
    }

    @Override
    public void pausePlayback() {
        playerView.pause();
    }

    @Override
    public void setVideoVisible(boolean visible) {
        playerView.setVideoVisible(visible);
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public int getPlayState() {
        return playerView.getPlayState();
    }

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
        playerView.requestPause();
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
        playerView.restart();
    }

    @Override
    public void onViewSelected(View view) {
        if (view.isSelected()) {
            setVideoVisible(false);
        } else {
            setVideoVisible(true);
        }
    }

    private void togglePlayPause() {
        if (playerView.getPlayState() != 2) {
            playerView.requestPause();
        } else {
            playerView.replay();
        }
    }

    @Override
    public void onResume() {
        playerView.play();
    }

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

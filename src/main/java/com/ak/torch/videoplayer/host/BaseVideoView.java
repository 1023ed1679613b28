package com.ak.torch.videoplayer.host;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.data.AdData;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.player.VideoPlayListener;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.OverlayView;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.VideoEventListener;
import com.ak.torch.videoplayer.SizeChangeListener;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.event.PlayerControlListener;
import com.ak.torch.videoplayer.layouter.NativePlayer;
import com.ak.torch.videoplayer.support.PlaybackListener;
import com.ak.torch.videoplayer.support.SizeHandler;

/**
 * Base video view holding its supporting components
 * <p> Such as {@code PlayerEventListener} {@link PlayerEventListener}
 * <p>          {@code StatsTracker}        {@link StatsTracker}
 * <p>          {@code ComponentHolder}       {@link ComponentHolder}
 * <p>          {@code VideoSize}             {@link VideoSize}
 * <p>          {@code BaseSizeManager}       {@link SizeHandler}
 * <p>          {@code OverlayLayer}      {@link OverlayView}
 * <p>          {@code BaseMediaController}    {@link MediaController}
 * <p>          {@code FullScreenManager}      {@link FullScreenManager}
 * <p>          {@code CoverLoader}        {@link CoverLoader}
 */
public abstract class BaseVideoView extends RelativeLayout implements VideoPlayListener, PlayerControlListener {

    protected AdData adData = null;
    protected StatsTracker statsTracker = null;
    private Activity activity = null;
    protected PlayerEventListener playerEventListener = null;
    protected ComponentHolder componentHolder = null;
    protected VideoSize videoSize = null;
    protected SizeHandler sizeManager = null;
    protected OverlayView overlayView = null;
    protected CoverLoader coverLoader = null;
    protected PlaybackController playbackController = null;
    protected MediaController mediaController = null;
    protected FullScreenManager fullScreenManager = null;
    protected PlaybackListener playbackListener = null;
    protected OnVideoCallback videoCallback = null;
    private VideoEventListener eventListener = null;
    private SizeChangeListener sizeChangeListener = null;
    protected boolean ready = false;
    private boolean autoPlay = true;
    protected RewardVideoView rewardVideoView;

    public BaseVideoView(Activity activity, AdData adData, boolean autoPlay) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.adData = adData;
        this.autoPlay = autoPlay;
        rewardVideoView = new RewardVideoView(activity);

        initComponents();
        attachViews();
        onSuspend();
    }

    /**
     * Set an overlay image on the player
     *
     * @param gravity Gravity
     * @param overlay image
     */
    public final void setOverlayImage(int gravity, Drawable overlay) {
        if (this instanceof NativePlayer) overlayView.setOverlayImage(gravity, overlay);
    }

    public abstract void setBridgeObject(BridgeObject bridgeObject);

    /**
     * Releases all components and drops the activity and ad data references.
     */
    public void release() {
        if (null != coverLoader) coverLoader.release();
        if (null != sizeManager) sizeManager.destroy();
        if (null != fullScreenManager) fullScreenManager.destroy();
        if (null != mediaController) mediaController.release();
        if (null != playerEventListener) playerEventListener.unregister();
        if (null != componentHolder) componentHolder.destroy();
        if (null != statsTracker) statsTracker.reset();
        if (null != rewardVideoView) rewardVideoView.release();
        activity = null;
        adData = null;
    }

    public final AdData getAdData() {
        return adData;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final PlayerEventListener getPlayerEventListener() {
        return playerEventListener;
    }

    public final ComponentHolder getComponentHolder() {
        return componentHolder;
    }

    public final RewardVideoView getRewardVideoView() {
        return rewardVideoView;
    }

    public final VideoSize getVideoSize() {
        return videoSize;
    }

    public final PlaybackController getPlaybackController() {
        return playbackController;
    }

    public final MediaController getMediaController() {
        return mediaController;
    }

    public final FullScreenManager getFullScreenManager() {
        return fullScreenManager;
    }

    public final <T extends SizeHandler> T getSizeManager() {
        return (T) sizeManager;
    }

    /**
     * Set the listening video callback interface
     *
     * @param eventListener VideoEventListener
     */
    public final void setEventListener(VideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final VideoEventListener getEventListener() {
        return eventListener;
    }

    public final void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public final SizeChangeListener getSizeChangeListener() {
        return sizeChangeListener;
    }

    public final boolean isAutoPlay() {
        return autoPlay;
    }

    public final void setVideoCallback(OnVideoCallback callback) {
        this.videoCallback = callback;
    }

    @Override
    public final void onProgress(int position, int currentLoop, int duration) {
        mediaController.onProgress(position, currentLoop, duration);
        statsTracker.onProgress(position);
        if (null != sizeManager) sizeManager.onVideoSizeChanged(currentLoop, duration);

        if (null != playbackListener) playbackListener.onProgress(position);
        if (null != videoCallback) {
            AppUtils.runOnMain(new ProgressCallbackTask(this, position));
        }
    }

    @Override
    public final void onBufferUpdate(int buffer, int position) {
        mediaController.onBufferUpdate(buffer, position);
    }

    @Override
    public final void onStateChanged(int playState) {
        mediaController.onStateChanged(playState);
        statsTracker.onStateChanged(playState);
        if (null != playbackListener) playbackListener.onStateChanged(playState);
        if (null != videoCallback) {
            AppUtils.runOnMain(new StateCallbackTask(this));
        }
    }

    @Override
    public final void onPlayComplete(int playPosition) {
        mediaController.onPlayComplete(playPosition);
        statsTracker.onPlayComplete(playPosition);
        if (null != playbackListener) playbackListener.onComplete();
        if (null != videoCallback) {
            AppUtils.runOnMain(new CompleteCallbackTask(this));
        }
    }

    @Override
    public final void onSpeedChanged(int speed) {
        mediaController.onSpeedChanged(speed);
        statsTracker.onSpeedChanged(speed);
    }

    @Override
    public final void onViewDestroyed() {
        mediaController.onViewDestroyed();
    }

    @Override
    public final void onPlayProgress(int playPosition) {
        mediaController.onPlayProgress(playPosition);
        statsTracker.onPlayProgress(playPosition);
        if (null != playbackListener) playbackListener.onPlayProgress(playPosition);
        if (null != videoCallback) {
            AppUtils.runOnMain(new PlayProgressCallbackTask(this, playPosition));
        }
    }

    @Override
    public final void onPositionChanged(int position) {
        mediaController.onPositionChanged(position);
        statsTracker.onPositionChanged(position);
        if (null != playbackListener) playbackListener.onPositionChanged(position);
        if (null != videoCallback) {
            AppUtils.runOnMain(new PositionCallbackTask(this, position));
        }
    }

    @Override
    public final void onVolumeChanged(int volume) {
        mediaController.onVolumeChanged(volume);
        statsTracker.onVolumeChanged(volume);
        if (null != playbackListener) playbackListener.onVolumeChanged(volume);
        if (null != videoCallback) {
            AppUtils.runOnMain(new VolumeCallbackTask(this, volume));
        }
    }

    @Override
    public final void onSourceChanged(String playSource, int index) {
        mediaController.onSourceChanged(playSource, index);
        if (null != playbackListener) playbackListener.onSourceChanged(index);
    }

    @Override
    public final void onLayoutChanged(int playerWidth, int playerHeight) {
        mediaController.onLayoutChanged(playerWidth, playerHeight);
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        mediaController.onVisibilityChanged(visibility);
    }

    @Override
    public final void onSizeReady(int videoWidth, int videoHeight) {
        mediaController.onSizeReady(videoWidth, videoHeight);
        statsTracker.onSizeReady(videoWidth);
    }

    public void onReady() {
    }

    /**
     * Initialize the current component
     */
    public abstract void initComponents();

    /**
     * The views of the various components into the video player
     */
    public abstract void attachViews();

    /**
     * Hang up the player status
     */
    public abstract void onSuspend();

    /**
     * Continue playing
     */
    public abstract void play();

    /**
     * Release the video
     */
    public abstract void releaseVideo();

    /**
     * Set autoplay after video prepared, {@code autoPlay}
     *
     * @param isAutoPlay true - auto; false - not
     */
    public abstract void setAutoPlay(boolean isAutoPlay);

    /**
     * Pause but not release
     */
    public abstract void pausePlayback();

    /**
     * Stop and release
     */
    public abstract void releasePlayer();

    /**
     * Mute
     */
    public abstract void setMuted(boolean isMuted);

    /**
     * Whether or not playing video
     */
    public abstract boolean isPlaying();

    /**
     * Set the player view container's visibility
     *
     * @param byAd visibility flag
     */
    public abstract void setVideoVisible(boolean byAd);

    /**
     * Get player status
     *
     * @return current player state
     */
    public abstract int getPlayState();

    /**
     * Recovery playback
     */
    public abstract void resumeVideo();

    /**
     * Whether the player is in full screen
     */
    public abstract boolean isFullScreen();
}

/*
 * Abstract RelativeLayout that hosts a RewardVideoView. It passes each VideoPlayListener playback
 * callback on to the media controller (BaseLayouter), the StatsTracker, the optional state and
 * error listeners, and an optional OnVideoCallback, which is reached through tasks handed to
 * AppUtils.runOnMain. The constructor builds the RewardVideoView and StatsTracker first and then
 * calls initComponents, attachViews and onSuspend in that order. The remaining fields are set by
 * subclasses in initComponents. FullScreenManager and SizeManager read those components back
 * through the getters, and release() tears them down and drops the activity.
 */
package com.ak.torch.videoplayer.host;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.playback.VideoPlayListener;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.ErrorListener;
import com.ak.torch.videoplayer.OverlayView;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.VideoEventListener;
import com.ak.torch.videoplayer.SizeChangeListener;
import com.ak.torch.videoplayer.StateListener;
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
 * <p>          {@code SizeHandler}           {@link SizeHandler}
 * <p>          {@code OverlayView}       {@link OverlayView}
 * <p>          {@code BaseLayouter}           {@link BaseLayouter}
 * <p>          {@code FullScreenManager}      {@link FullScreenManager}
 * <p>          {@code CoverLoader}        {@link CoverLoader}
 */
public abstract class BaseVideoView extends RelativeLayout implements VideoPlayListener, PlayerControlListener {

    protected AdData adData = null;
    protected StatsTracker statsTracker = null;
    /**
     * Kept apart from the view's own context because FullScreenManager needs the real Activity to
     * request orientation and to get the window service.
     */
    private Activity activity = null;
    protected PlayerEventListener playerEventListener = null;
    protected ComponentHolder componentHolder = null;
    protected VideoSize videoSize = null;
    protected SizeHandler sizeManager = null;
    protected OverlayView overlayView = null;
    protected CoverLoader coverLoader = null;
    protected PlaybackController playbackController = null;
    protected BaseLayouter mediaController = null;
    protected LayoutController layoutController = null;
    private ErrorListener errorListener = null;
    protected FullScreenManager fullScreenManager = null;
    protected PlaybackListener playbackListener = null;
    protected OnVideoCallback videoCallback = null;
    private VideoEventListener eventListener = null;
    private SizeChangeListener sizeChangeListener = null;
    protected boolean ready = false;
    /**
     * Defaults to true, but the constructor always overwrites it. Nothing in this class changes it
     * afterwards.
     */
    private boolean autoPlay = true;
    protected RewardVideoView rewardVideoView;

    public BaseVideoView(Activity activity, AdData adData, boolean autoPlay) {
        // The layout itself is built on the application context; the activity is stored separately
        // below.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.adData = adData;
        this.autoPlay = autoPlay;
        // Both objects are created before the abstract init calls so that subclass overrides can
        // already use them.
        rewardVideoView = new RewardVideoView(activity);
        statsTracker = new StatsTracker(this);

        // These overrides run inside this constructor, before any subclass field initializer or
        // constructor body, so they can rely only on state set in this class. initComponents must
        // fill mediaController, statsTracker-based wiring and the other component fields before
        // attachViews places their views.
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
        // Only NativePlayer instances apply the overlay; for other players the call does nothing.
        // overlayView must already have been set by initComponents.
        if (this instanceof NativePlayer) overlayView.setOverlayImage(gravity, overlay);
    }

    public abstract void setBridgeObject(BridgeObject bridgeObject);

    /**
     * Releases all components and drops the activity and ad data references.
     */
    public void release() {
        // Each component is null-checked because subclasses decide which ones exist. The playback
        // callbacks below, by contrast, assume that mediaController and statsTracker are set.
        if (null != coverLoader) coverLoader.release();
        if (null != sizeManager) sizeManager.destroy();
        if (null != fullScreenManager) fullScreenManager.destroy();
        if (null != mediaController) mediaController.release();
        if (null != playerEventListener) playerEventListener.unregister();
        if (null != componentHolder) componentHolder.destroy();
        if (null != statsTracker) statsTracker.reset();
        if (null != rewardVideoView) rewardVideoView.release();
        // Once this is null, FullScreenManager.enterFullScreen and exitFullScreen return early for
        // this player.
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

    public final BaseLayouter getMediaController() {
        return mediaController;
    }

    public final LayoutController getLayoutController() {
        return layoutController;
    }

    public final FullScreenManager getFullScreenManager() {
        return fullScreenManager;
    }

    public final <T extends SizeHandler> T getSizeManager() {
        // The cast is unchecked: the caller's target type picks T. If that type does not match the
        // stored handler, a ClassCastException is thrown at the caller's assignment rather than
        // here.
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

    public final void setStateListener(StateListener stateListener) {
        // The StateListener is stored in the PlaybackListener field, so every state and progress
        // event below reaches it through that field.
        this.playbackListener = stateListener;
    }

    public final void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * The ad's inner page was closed: continue playing
     */
    public void onInnerClosed() {
        // Closing the inner page always resumes playback through the subclass's play().
        play();
    }

    @Override
    public final void onVideoPrepared(int oldPlayStatus, int position, int duration) {
        // The controller receives duration, position and the previous status. The tracker records
        // only the duration.
        mediaController.onTimeUpdate(duration, position, oldPlayStatus);
        statsTracker.onProgress(duration);
        // Hands the decoded frame size to the size manager so it can recompute the video ratio and
        // refit the view, e.g. 1280x720 gives 1.778.
        if (null != sizeManager) sizeManager.onVideoSizeChanged(rewardVideoView.getVideoWidth(), rewardVideoView.getVideoHeight());

        if (null != playbackListener) playbackListener.onProgress(position);
        if (null != videoCallback) {
            // The OnVideoCallback is never called directly; each event wraps it in a task run
            // through AppUtils.runOnMain.
            AppUtils.runOnMain(new ProgressCallbackTask(this, position));
        }
    }

    @Override
    public final void onVideoBuffering(int oldPlayStatus) {
        mediaController.onBufferingChanged(oldPlayStatus);
    }

    @Override
    public final void onVideoStarted(int oldPlayStatus, int position) {
        // The playing flag is set before onStart so the controller sees the new state while it
        // handles the start.
        mediaController.playing = true;
        mediaController.onStart(position);
        // getPlayState comes from the subclass. The shared helper below reports it to both the
        // tracker and the state listener.
        onStateChanged(getPlayState());
        if (null != videoCallback) {
            AppUtils.runOnMain(new StateCallbackTask(this));
        }
    }

    @Override
    public final void onVideoResumed(int oldPlayStatus) {
        mediaController.playing = true;
        // A resume carries no position, so the last position recorded by the StatsTracker is used
        // for the controller and the callback.
        mediaController.onStart(statsTracker.position);
        onStateChanged(getPlayState());
        if (null != videoCallback) {
            AppUtils.runOnMain(new PlayProgressCallbackTask(this, statsTracker.position));
        }
    }

    @Override
    public final void onVideoPaused(int oldPlayStatus) {
        mediaController.playing = false;
        // Pause goes through checkPlayback rather than onStop, so the controller decides what to
        // show for a paused player.
        mediaController.checkPlayback();
        onStateChanged(getPlayState());
        if (null != videoCallback) {
            AppUtils.runOnMain(new PositionCallbackTask(this, statsTracker.position));
        }
    }

    @Override
    public final void onVideoStopped(int oldPlayStatus) {
        mediaController.playing = false;
        mediaController.onStop(oldPlayStatus);
        onStateChanged(getPlayState());
        if (null != videoCallback) {
            AppUtils.runOnMain(new StopCallbackTask(this, statsTracker.position));
        }
    }

    /**
     * Common state fan-out for start, resume, pause and stop. Completion and error do not pass
     * through here.
     */
    private void onStateChanged(int playState) {
        statsTracker.onStateChanged(playState);
        if (null != playbackListener) playbackListener.onStateChanged(playState);
    }

    @Override
    public final void onVideoCompleted(int playPosition) {
        mediaController.playing = false;
        mediaController.onCompletion(playPosition);
        // Completion reports the final position to the tracker instead of a state change.
        statsTracker.onPlayComplete(playPosition);
        if (null != playbackListener) playbackListener.onComplete();
        if (null != videoCallback) {
            AppUtils.runOnMain(new CompleteCallbackTask(this));
        }
    }

    @Override
    public final void onVideoReady() {
        mediaController.onVideoPrepared();
    }

    @Override
    public final void onVideoProgress(int playPosition, int duration) {
        // Continuous progress goes to the controller, the tracker and the listener, but never to
        // the OnVideoCallback.
        mediaController.onSeekProgress(playPosition, duration);
        statsTracker.onPlayProgress(playPosition);
        if (null != playbackListener) playbackListener.onPlayProgress(playPosition);
    }

    @Override
    public final void onVideoSeeked(int position) {
        mediaController.onSeekStart(position);
        statsTracker.onPositionChanged(position);
        if (null != playbackListener) playbackListener.onPositionChanged(position);
    }

    @Override
    public final void onVideoMuteChanged(boolean toMute) {
        // 静音变化随后以 onVideoVolumeChanged 通知
    }

    @Override
    public final void onVideoVolumeChanged(int volume) {
        mediaController.onVolumeChanged(volume);
        statsTracker.onVolumeChanged(volume);
        if (null != playbackListener) playbackListener.onVolumeChanged(volume);
    }

    @Override
    public final void onVideoError(String message, int oldPlayStatus) {
        mediaController.playing = false;
        // Errors reach only the controller and the ErrorListener: no state change is reported and
        // no OnVideoCallback task is posted.
        mediaController.onLoadError(message, oldPlayStatus);
        if (null != errorListener) errorListener.onError(message, oldPlayStatus);
    }

    @Override
    public final void onVideoWindowChanged(int curWindow, int preWindow) {
        mediaController.onLayoutChanged(curWindow, preWindow);
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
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
     * Enter fullscreen
     */
    public abstract void enterFullScreen();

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
     * @param visible visibility flag
     */
    public abstract void setVideoVisible(boolean visible);

    /**
     * Get player status
     *
     * @return current player state
     */
    public abstract int getPlayState();

    /**
     * Exit fullscreen
     */
    public abstract void exitFullScreen();

    /**
     * Whether the player is in full screen
     */
    public abstract boolean isFullScreen();

    /**
     * Show the controls of the paused or the playing player
     *
     * @param pause true - paused
     */
    public abstract void dispatchPlayback(boolean pause);
}

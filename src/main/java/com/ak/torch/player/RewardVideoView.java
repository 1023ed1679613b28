package com.ak.torch.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.base.log.Logger;
import com.ak.torch.playback.VideoPlayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放控件：系统 MediaPlayer 播放到 TextureView 上，
 * 状态 0 未播放，1 播放中（含加载中），2 已暂停，3 已播完
 */
public class RewardVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Milliseconds between progress callbacks.
     */
    static final int PROGRESS_INTERVAL = 1000;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until releasePlayer. It gates player calls that need a prepared
     * player.
     */
    private boolean prepared;
    private int state = 0;
    private String videoUrl;
    private String postId;
    private boolean muted;
    /**
     * Kept so that each new MediaPlayer starts with the current volume.
     */
    private float volume = 1.0F;
    private boolean autoPlay;
    /**
     * 0：保持比例完整显示；其他：铺满控件
     */
    private int videoType = 1;
    /**
     * 1：保持比例裁剪铺满
     */
    private int playMode;
    private int videoWidth;
    private int videoHeight;
    private int duration;
    /**
     * Starts as GONE, so a first visibility report of GONE triggers no callback.
     */
    private int windowVisibility = GONE;
    private RewardVideoListener listener;
    private VideoPlayListener videoPlayListener;
    private final List<VideoPlayListener> playLayers = new ArrayList<>();
    private final List<AdViewListener> adViews = new ArrayList<>();
    /**
     * Main looper, so progress and layout updates run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new ProgressTask(this);

    public RewardVideoView(Context context) {
        this(context, 1);
    }

    public RewardVideoView(Context context, int videoType) {
        super(context);
        this.videoType = videoType;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Fills and centers at first. layoutVideo resizes it once both video and view sizes are
        // known.
        addView(textureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public final void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public final void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Changes only the field. For example, state 2 with no player makes play() go through replay,
     * which opens the video.
     */
    public final void setInitialState(int state) {
        this.state = state;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setVideoType(int videoType) {
        this.videoType = videoType;
        layoutVideo();
    }

    public final void setPlayMode(int playMode) {
        this.playMode = playMode;
        layoutVideo();
    }

    public final void setVideoVisible(boolean visible) {
        textureView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public final void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public final void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /**
     * 叠加一层：控制层（AdViewListener）放到视频上面并拿到控制器，播放监听（VideoPlayListener）接收播放事件
     */
    public final void addLayer(View layer) {
        // A layer may be both kinds. Only AdViewListener layers are added as child views.
        if (layer instanceof AdViewListener) {
            AdViewListener adView = (AdViewListener) layer;
            adViews.add(adView);
            adView.setController(this);
            addView(layer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (layer instanceof VideoPlayListener) {
            playLayers.add((VideoPlayListener) layer);
        }
    }

    /**
     * 播放状态
     */
    public final int getPlayState() {
        return state;
    }

    public final boolean isPlaying() {
        return state == 1;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    /**
     * 静音
     */
    public final void setMuted(boolean mute) {
        setVolume(mute ? 0.0F : 1.0F);
    }

    public final void setSound(boolean sound) {
        setMuted(!sound);
    }

    public final void setVolume(float volume) {
        boolean wasMuted = muted;
        this.volume = volume;
        // Zero or negative volume counts as muted.
        this.muted = volume <= 0.0F;
        applyVolume();
        // A mute change is reported only on a transition. The volume is reported on every call.
        for (VideoPlayListener l : playListeners()) {
            if (wasMuted != muted) {
                l.onVideoMuteChanged(muted);
            }
            l.onVideoVolumeChanged((int) (volume * 100));
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public final void play(String url) {
        setVideoUrl(url);
        openVideo();
    }

    /**
     * 开始播放：暂停中则继续，其余从头播放
     */
    public final void play() {
        // Paused resumes, playing is ignored, and idle or finished reopens from the start.
        if (state == 2) {
            replay();
        } else if (state != 1) {
            openVideo();
        }
    }

    /**
     * 播放中则暂停，否则开始播放
     */
    public final void requestPause() {
        if (state == 1) {
            pause();
        } else {
            play();
        }
    }

    public final void pause() {
        if (state != 1) {
            return;
        }
        int oldState = state;
        state = 2;
        // Progress stops first so no countdown fires while paused.
        handler.removeCallbacks(progressTask);
        // Before preparation only the state changes. onPrepared then sees state 2 and does not
        // start.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        int position = getCurrentPosition();
        if (listener != null) {
            listener.onVideoPaused(position);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoPaused(oldState);
        }
        for (AdViewListener l : adViews) {
            l.onPause(position);
        }
    }

    /**
     * 从暂停处继续播放
     */
    public final void replay() {
        if (state != 2) {
            return;
        }
        // With no player, for example after setInitialState(2), the video is opened from scratch.
        if (mediaPlayer == null) {
            openVideo();
            return;
        }
        int oldState = state;
        state = 1;
        // State 1 is already set, so onPrepared will start playback.
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        int position = getCurrentPosition();
        if (listener != null) {
            listener.onVideoResumed(position);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoResumed(oldState);
        }
        for (AdViewListener l : adViews) {
            l.onReplay(position);
        }
        handler.post(progressTask);
    }

    /**
     * 回到开头重新播放
     */
    public final void restart() {
        // When prepared and not idle, seek to 0. A paused or finished player is forced to 2 so
        // replay restarts it.
        if (prepared && state != 0) {
            mediaPlayer.seekTo(0);
            if (state != 1) {
                state = 2;
                replay();
            }
        } else {
            openVideo();
        }
    }

    public final void stop() {
        if (mediaPlayer == null) {
            return;
        }
        int oldState = state;
        // Read before release, because getCurrentPosition returns 0 afterwards.
        int position = getCurrentPosition();
        releasePlayer();
        state = 0;
        if (listener != null) {
            listener.onVideoStopped(position);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoStopped(oldState);
        }
    }

    /**
     * 释放播放器（监听由调用方自行解除）
     */
    public void release() {
        // Sends no stop callbacks, unlike stop().
        releasePlayer();
        state = 0;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // Listeners are cleared so the released player cannot call back into this view.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void openVideo() {
        // Any earlier player is dropped first, so only one exists at a time.
        releasePlayer();
        // An empty or null URL is reported through notifyError as a close and an error.
        if (TextUtils.isEmpty(videoUrl)) {
            notifyError("video url is empty");
            return;
        }
        int oldState = state;
        // Set to playing before prepareAsync so that onPrepared starts playback.
        state = 1;
        for (AdViewListener l : adViews) {
            l.onStart();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setDataSource(videoUrl);
            // Without a surface yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            applyVolume();
            for (VideoPlayListener l : playListeners()) {
                l.onVideoReady();
            }
            // Asynchronous: onPrepared or onError follows.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.printErrorTrace(e);
            // Restored so that notifyError reports the state from before this attempt.
            state = oldState;
            notifyError(e.getMessage());
        }
    }

    private int getCurrentPosition() {
        // Before preparation or after release, the position is 0.
        if (prepared && mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private void notifyError(String message) {
        Logger.error("RewardVideoView error " + postId + " " + videoUrl + ": " + message);
        int oldState = state;
        // The position is read before release, which resets it to 0.
        int position = getCurrentPosition();
        releasePlayer();
        state = 0;
        if (listener != null) {
            listener.onVideoClosed(position);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoError(message, oldState);
        }
        for (AdViewListener l : adViews) {
            l.onFinish(position);
        }
    }

    private List<VideoPlayListener> playListeners() {
        // Works on a copy, so listeners can add layers during a callback without concurrent
        // modification. videoPlayListener always comes last.
        List<VideoPlayListener> list = new ArrayList<>(playLayers);
        if (videoPlayListener != null) {
            list.add(videoPlayListener);
        }
        return list;
    }

    final void updateProgress() {
        // Returning without a repost ends the progress loop once playback is paused, stopped or
        // finished.
        if (!prepared || state != 1) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        if (listener != null) {
            listener.onCountdown(position, duration);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoProgress(position, duration);
        }
        for (AdViewListener l : adViews) {
            l.onProgressUpdate(position, duration);
        }
        // Self-reposting, so a 30 s video gives about 30 updates.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        prepared = true;
        duration = mp.getDuration();
        int position = mp.getCurrentPosition();
        if (listener != null) {
            listener.onVideoPrepared(position, duration);
        }
        for (VideoPlayListener l : playListeners()) {
            // Passes the current state, not an earlier one.
            l.onVideoPrepared(state, position, duration);
        }
        for (AdViewListener l : adViews) {
            l.onProgress(duration);
        }
        // If paused or stopped before preparation, the player stays prepared but does not start. A
        // later replay starts it.
        if (state != 1) {
            return;
        }
        mp.start();
        for (VideoPlayListener l : playListeners()) {
            // The previous state is always reported as 0.
            l.onVideoStarted(0, position);
        }
        for (AdViewListener l : adViews) {
            l.onPlay(position);
        }
        handler.post(progressTask);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // State 3 makes play() reopen the video and restart() seek back to 0.
        state = 3;
        if (listener != null) {
            // A final update at full duration lets countdowns reach their end.
            listener.onCountdown(duration, duration);
            listener.onVideoFinished(duration);
        }
        for (VideoPlayListener l : playListeners()) {
            l.onVideoProgress(duration, duration);
            l.onVideoCompleted(duration);
        }
        for (AdViewListener l : adViews) {
            l.onProgressUpdate(duration, duration);
            l.onFinish(duration);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        notifyError("what=" + what + " extra=" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            for (VideoPlayListener l : playListeners()) {
                l.onVideoBuffering(state);
            }
        }
        // Only buffering start is forwarded. Returning false leaves the info unconsumed.
        return false;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        int position = mp.getCurrentPosition();
        for (VideoPlayListener l : playListeners()) {
            l.onVideoSeeked(position);
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        layoutVideo();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutVideo();
    }

    /**
     * 按 videoType / playMode 计算画面大小，居中放置
     */
    private void layoutVideo() {
        int width = getWidth();
        int height = getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // Fills the view when any size is unknown, or when playMode is not 1 and videoType is not
        // 0. Otherwise playMode 1 crops and videoType 0 fits.
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0 || (playMode != 1 && videoType != 0)) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float scaleX = (float) width / videoWidth;
            float scaleY = (float) height / videoHeight;
            // View 1000x2000 with video 2000x1000 gives scaleX 0.5 and scaleY 2. Fit gives
            // 1000x500, and crop gives 4000x2000.
            float scale = playMode == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            params.width = (int) (videoWidth * scale);
            params.height = (int) (videoHeight * scale);
        }
        // The texture view's own params object is changed in place and applied on a later
        // main-loop turn.
        handler.post(new VideoLayoutTask(textureView, params));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto play only from idle, so reattaching while paused or finished does not restart.
        if (autoPlay && state == 0) {
            play();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        int previous = windowVisibility;
        windowVisibility = visibility;
        // Listeners hear only real changes.
        if (previous != visibility) {
            for (VideoPlayListener l : playListeners()) {
                l.onVideoWindowChanged(visibility, previous);
            }
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A player created before the surface existed gets it here.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

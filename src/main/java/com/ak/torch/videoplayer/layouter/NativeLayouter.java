/*
 * Drives the player's overlay layout from playback callbacks, and each of its LayoutController
 * call sequences ends with refreshLayout. While the play state is 1, clicks toggle a bottom
 * control set. Showing that set schedules an AutoHideTask on a lazily created Timer, which calls
 * hideAndReset after hideDelay milliseconds. bottomShown and hideTask are the shared state. The
 * completion, error, stop and load-error paths all cancel the pending task and clear bottomShown,
 * so the next click shows the controls again. Live-tip and error-view changes are posted to the
 * main thread through AppUtils.runOnMain, and destroy tears the timer down.
 */
package com.ak.torch.videoplayer.layouter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.event.PlayerControlListener;
import com.ak.torch.videoplayer.util.TimeFormatter;
import com.ak.torch.videoplayer.host.BaseLayouter;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.host.FullScreenManager;
import com.ak.torch.videoplayer.host.LayoutController;
import com.ak.torch.videoplayer.view.ErrorView;
import com.ak.torch.videoplayer.view.FullscreenButton;
import com.ak.torch.videoplayer.view.LiveTipView;
import com.ak.torch.videoplayer.view.PlayButton;
import com.ak.torch.videoplayer.view.SeekBar;
import com.ak.torch.videoplayer.view.TimeView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the bottom controls on a click while playing and hides them again after a delay.
 */
public final class NativeLayouter extends BaseLayouter implements PlayerControlListener {

    /**
     * True while a click has the bottom controls shown; it decides whether the next click shows
     * them or hides them.
     */
    private boolean bottomShown = false;
    /**
     * Created on the first showing click and reused for later hide tasks; destroy cancels it and
     * sets it to null, so a later click would build a new one.
     */
    private Timer timer = null;
    /**
     * The pending auto-hide, kept so it can be cancelled when the controls are hidden early or
     * playback ends; null when nothing is scheduled.
     */
    private TimerTask hideTask = null;
    /**
     * Milliseconds between a showing click and the automatic hide.
     */
    private long hideDelay = 2000;

    public NativeLayouter(BaseVideoView host) {
        super(host);
    }

    /**
     * Hides the play button and shows the controls; also reused by onTimeUpdate while playing and
     * by the host's onSuspend.
     */
    @Override
    public void onVideoPrepared() {
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hidePlayButton();
        layoutController.showControls();
        layoutController.refreshLayout();
    }


    /**
     * Shared by onBufferingChanged and hideAndReset, and so by the auto-hide task: clears the
     * spinner and shows progress without touching bottomShown.
     */
    private void resetLayout() {
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hideSpinner();
        layoutController.showProgress();
        layoutController.refreshLayout();
    }

    /**
     * Stopped layout used by onError and onStop: play button and time view hidden, loading shown.
     */
    private void hideForStop() {
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hidePlayButton();
        layoutController.hideTimeView();
        layoutController.showLoading();
        layoutController.refreshLayout();
    }

    /**
     * Picks the live-tip direction: in full screen, or while the video view plays, the tip is
     * hidden; otherwise it is shown. For example, windowed and paused leads to dispatchPlay, which
     * shows the tip.
     */
    @Override
    public void checkPlayback() {
        VideoSize videoSize = host.getVideoSize();
        RewardVideoView videoView = host.getRewardVideoView();
        boolean state = videoSize.isFullScreen() || videoView.isPlaying();
        if (state) {
            dispatchPause();
        } else {
            dispatchPlay();
        }
    }

    /**
     * Posts the hide to the main thread through AppUtils.runOnMain; skipped when the holder has no
     * live tip view.
     */
    @Override
    public void dispatchPause() {
        LiveTipView liveTipView = host.getComponentHolder().getLiveTipView();
        if (liveTipView != null) {
            AppUtils.runOnMain(new HideLiveTipTask(liveTipView));
        }
    }

    /**
     * Main-thread counterpart of dispatchPause that shows the live tip; skipped without a tip
     * view.
     */
    @Override
    public void dispatchPlay() {
        LiveTipView liveTipView = host.getComponentHolder().getLiveTipView();
        if (liveTipView != null) {
            AppUtils.runOnMain(new ShowLiveTipTask(liveTipView));
        }
    }

    /**
     * Shows the error view on the main thread; onBufferingChanged calls it in full screen.
     */
    @Override
    public void dispatchProgress() {
        ErrorView errorView = host.getComponentHolder().getErrorView();
        if (errorView != null) {
            AppUtils.runOnMain(new ShowErrorTask(errorView));
        }
    }

    /**
     * Hides the error view on the main thread; the windowed branch of onBufferingChanged.
     */
    @Override
    public void dispatchBuffer() {
        ErrorView errorView = host.getComponentHolder().getErrorView();
        if (errorView != null) {
            AppUtils.runOnMain(new HideErrorTask(errorView));
        }
    }

    /**
     * Pushes currentTime into the seek bar and, formatted, into the time view, each only when the
     * holder has that view, then reapplies the prepared layout while the inherited playing flag is
     * set.
     */
    @Override
    public void onTimeUpdate(int currentTime, int videoLength, int percent) {
        SeekBar seekBar = host.getComponentHolder().getSeekBar();
        if (seekBar != null) {
            seekBar.setMax(currentTime);
        }
        String timerStr = TimeFormatter.format(currentTime);
        TimeView timeView = host.getComponentHolder().getTimeView();
        if (timeView != null) {
            timeView.setText(timerStr);
        }
        if (playing) {
            onVideoPrepared();
        }
    }

    /**
     * Runs the live-tip check first, then chooses the error view state by screen mode, and ends
     * with resetLayout so the spinner is cleared whichever branch ran.
     */
    @Override
    public void onBufferingChanged(int percent) {
        checkPlayback();
        VideoSize videoSize = host.getVideoSize();
        if (videoSize.isFullScreen()) {
            dispatchProgress();
        } else {
            dispatchBuffer();
        }
        resetLayout();
    }

    @Override
    public void onSeekStart(int percent) {
        SeekBar seekBar = host.getComponentHolder().getSeekBar();
    }

    /**
     * Moves the seek bar to percent and puts the formatted value on the fullscreen button via the
     * activity's UI thread; the text is dropped when there is no button or no activity.
     */
    @Override
    public void onSeekProgress(int percent, int time) {
        SeekBar seekBar = host.getComponentHolder().getSeekBar();
        if (seekBar != null) {
            seekBar.setProgress(percent);
        }
        String timerStr = TimeFormatter.format(percent);
        FullscreenButton fullscreenButton = host.getComponentHolder().getFullscreenButton();
        if (fullscreenButton != null) {
            Activity mActivity = host.getActivity();
            if (mActivity != null) {
                mActivity.runOnUiThread(new FullscreenTextTask(fullscreenButton, timerStr));
            }
        }
    }

    /**
     * Same layout steps as resetLayout, preceded by the live-tip check.
     */
    @Override
    public void onStart(int position) {
        checkPlayback();
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hideSpinner();
        layoutController.showProgress();
        layoutController.refreshLayout();
    }

    /**
     * Resets the play button on the main thread only when both the video view and the button
     * exist, then cancels the auto-hide so it cannot reset the replay controls shown below.
     */
    @Override
    public void onCompletion(int percent) {
        PlayButton playButton = host.getComponentHolder().getPlayButton();
        RewardVideoView videoView = host.getRewardVideoView();
        if (videoView != null && playButton != null) {
            AppUtils.runOnMain(new ResetPlayButtonTask(videoView, playButton));
        }
        cancelHideTask();
        bottomShown = false;
        final LayoutController layoutController = host.getLayoutController();
        layoutController.showReplay();
        layoutController.showProgress();
        layoutController.showControls();
        layoutController.refreshLayout();
    }

    /**
     * Cancels the auto-hide before switching to the stopped layout, so a pending task cannot later
     * overwrite it with resetLayout.
     */
    @Override
    public void onError(int errorType) {
        cancelHideTask();
        bottomShown = false;
        hideForStop();
    }

    /**
     * Leaves full screen first when in it, then clears the auto-hide state and shows the stopped
     * layout.
     */
    @Override
    public void onStop(int state) {
        final VideoSize videoSize = host.getVideoSize();
        final FullScreenManager fullScreenManager = host.getFullScreenManager();
        if (videoSize.isFullScreen()) {
            fullScreenManager.exitFullScreen();
        }
        cancelHideTask();
        bottomShown = false;
        hideForStop();
    }

    /**
     * Shows the error with play controls; the auto-hide is cancelled so it cannot reset this
     * layout once the delay passes.
     */
    @Override
    public void onLoadError(String message, int extra) {
        cancelHideTask();
        bottomShown = false;
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hidePlayButton();
        layoutController.showError();
        layoutController.showPlayControls();
        layoutController.refreshLayout();
    }

    /**
     * Ignores clicks unless the play state is 1. A click while hidden schedules the hide and shows
     * the bottom set; a click while shown hides at once. Example: a click at t=0 shows, and the
     * task fires near t=2000 ms and resets; a second click at t=500 hides early and cancels the
     * task.
     */
    @Override
    public void onViewClick(View view) {
        RewardVideoView videoView = host.getRewardVideoView();
        int playState = videoView.getPlayState();
        if (playState != 1) {
            return;
        }
        if (!bottomShown) {
            // Creates the Timer lazily, checking again under the lock before constructing it.
            if (timer == null) {
                synchronized (this) {
                    if (timer == null) {
                        timer = new Timer();
                    }
                }
            }
            // A fresh task for each showing, since a TimerTask can be scheduled only once.
            hideTask = new AutoHideTask();
            timer.schedule(hideTask, hideDelay);
            bottomShown = true;
            Logger.debug("Player Layouter bottom");
            final LayoutController layoutController = host.getLayoutController();
            layoutController.hideSpinner();
            layoutController.showProgress();
            layoutController.showFullscreenButton();
            layoutController.showTitle();
            layoutController.showLiveTip();
            layoutController.showBrightness();
            layoutController.showVolume();
            layoutController.refreshLayout();
        } else {
            hideAndReset();
        }

    }

    /**
     * The single hide path: cancels the pending task first so it cannot fire after the controls
     * are already hidden, then clears bottomShown.
     */
    private void hideAndReset() {
        cancelHideTask();
        bottomShown = false;
        resetLayout();
    }

    /**
     * Does nothing when no task is pending; cancel keeps a task that has not yet run from running.
     */
    private void cancelHideTask() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * Cancels the pending task, then purges and cancels the timer, which ends its thread, before
     * the base class cleans up.
     */
    @Override
    public void destroy() {
        cancelHideTask();
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        super.destroy();
        Logger.debug("NativeLayouter has destroyed");
    }

    /**
     * The volume, tap, touch, scroll and view callbacks from here on have empty bodies and change
     * nothing in this layouter.
     */
    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onPauseRequest() {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onLayoutChanged(int width, int height) {

    }

    @Override
    public void onTouchDown(MotionEvent motionEvent) {

    }

    @Override
    public void onScrollChanged(int dx, int dy) {

    }

    @Override
    public void onTouchMove(MotionEvent motionEvent) {

    }

    @Override
    public void onViewAttached(View view) {

    }

    @Override
    public void onTouchUp(MotionEvent motionEvent) {

    }

    @Override
    public void onViewDetached(View view) {

    }

    @Override
    public void onViewSelected(View view) {

    }

    /**
     * Final layout after release: spinner and play button hidden; progress, end card and network
     * tip shown.
     */
    @Override
    public void onReleaseAll() {
        final LayoutController layoutController = host.getLayoutController();
        layoutController.hideSpinner();
        layoutController.hidePlayButton();
        layoutController.showProgress();
        layoutController.showEndCard();
        layoutController.showNetworkTip();
        layoutController.refreshLayout();
    }

    /**
     * Hides the bottom controls again once the delay has passed.
     */
    private final class AutoHideTask extends TimerTask {

        /**
         * Weak handle to the layouter; run calls hideAndReset only while it still resolves.
         */
        private WeakReference<NativeLayouter> layouterRef;

        AutoHideTask() {
            layouterRef = new WeakReference<NativeLayouter>(NativeLayouter.this);
        }

        /**
         * Runs on the Timer's own thread, not the main thread.
         */
        @Override
        public final void run() {
            if (layouterRef != null && layouterRef.get() != null) {
                layouterRef.get().hideAndReset();
            }
        }
    }
}

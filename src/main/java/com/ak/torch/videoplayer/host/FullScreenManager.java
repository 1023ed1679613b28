/*
 * Switches a BaseVideoView into and out of a landscape full-screen layout. The first
 * enterFullScreen call with a live activity captures the WindowManager, the screen size and the
 * window parameters once. Each entry then saves the requested orientation and mute state, forces
 * sensor landscape, plays at full volume, resizes the video through the size manager, notifies the
 * media controller and posts a panel task to the main thread. exitFullScreen reverses these steps,
 * and the back key released in full screen triggers it. The full-screen flag in the player's
 * VideoSize is the shared state that makes repeated enter or exit calls no-ops.
 */
package com.ak.torch.videoplayer.host;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoView;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.base.utils.ScreenUtils;
import com.ak.torch.videoplayer.view.PlayerPanel;

public final class FullScreenManager {

    BaseVideoView player = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Valid only after a successful enterFullScreen. exitFullScreen and destroy write it back to
     * the activity.
     */
    private int savedOrientation;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    private boolean initialized = false;
    /**
     * Captured on entry so that exit can restore either mute or full volume. Any volume level in
     * between is not preserved.
     */
    private boolean wasMuted;

    public FullScreenManager(BaseVideoView player) {
        this.player = player;
    }

    /**
     * Enter fullscreen: switch the activity to landscape and lay the player out over the screen.
     */
    public final void enterFullScreen() {
        Activity activity = player.getActivity();
        if (null == activity) return;

        // Runs only once, on the first call that has an activity, so the screen size measured at
        // that moment is reused for every later entry.
        if (!initialized) {
            initialized = true;
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int wh[] = ScreenUtils.getScreenSize(windowManager);
            screenWidth = wh[0];
            screenHeight = wh[1];
            // On API levels above 18 the width is replaced by the real width. The height still
            // comes from getScreenSize.
            if (Build.VERSION.SDK_INT > 18)
                screenWidth = ScreenUtils.getRealScreenWidth(windowManager);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (Build.VERSION.SDK_INT > 18)
                layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        VideoSize videoSize = player.getVideoSize();
        // Returning here keeps a second entry from overwriting savedOrientation with the landscape
        // value set below.
        if (videoSize.isFullScreen()) return;
        videoSize.setFullScreen(true);
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        layoutParams.width = screenWidth;
        // The status bar is subtracted from the height: for example, a 1920 screen height with a
        // 72 status bar gives a box 1848 tall.
        layoutParams.height = screenHeight - ScreenUtils.getStatusBarHeight(activity);

        RewardVideoView rewardVideoView = player.getRewardVideoView();
        wasMuted = rewardVideoView.isMuted();
        rewardVideoView.setVolume(1.0F);

        // The size manager fits the video inside this full-screen box, keeping the video's aspect
        // ratio.
        applySize(layoutParams.width, layoutParams.height);

        BaseLayouter controller = player.getMediaController();
        controller.onEnterFullScreen();
        controller.onFullScreenLayout();
        ComponentHolder holder = player.getComponentHolder();

        PlayerPanel panel = holder.getPlayerPanel();
        RewardVideoView videoView = player.getRewardVideoView();
        // The panel task is posted only when both the panel and the video view exist.
        if (panel != null && videoView != null) {
            AppUtils.runOnMain(new EnterFullScreenTask(this, panel, videoView));
        }
    }

    private void applySize(int width, int height) {
        player.getSizeManager().layoutVideo(width, height);
    }

    /**
     * Exit fullscreen and restore the saved orientation, volume and player size.
     */
    public final void exitFullScreen() {
        Activity activity = player.getActivity();
        if (null == activity) return;

        VideoSize videoSize = player.getVideoSize();
        if (!videoSize.isFullScreen()) return;

        videoSize.setFullScreen(false);
        restoreOrientation(activity);

        // Restores the mute state saved on entry: 0 if the player was muted, otherwise full
        // volume.
        player.getRewardVideoView().setVolume(wasMuted ? 0.0F : 1.0F);

        int w = videoSize.getLayoutWidth();
        int h = videoSize.getLayoutHeight();
        // A zero layout size means setVideoWidth never ran, so there is no earlier box to return
        // to and the video is not resized.
        if (w != 0 && h != 0) {
            applySize(w, h);
        }

        BaseLayouter controller = player.getMediaController();
        controller.onExitFullScreen();
        controller.onRestoreLayout();
        ComponentHolder holder = player.getComponentHolder();
        PlayerPanel panel = holder.getPlayerPanel();
        RewardVideoView videoView = player.getRewardVideoView();
        if (panel != null) {
            AppUtils.runOnMain(new ExitFullScreenTask(this, videoView, panel));
        }
    }

    private void restoreOrientation(Activity activity) {
        activity.setRequestedOrientation(savedOrientation);
    }

    /**
     * Leaves fullscreen when the back key is released.
     *
     * @param event key event
     */
    public final void onKeyEvent(KeyEvent event) {
        if (!player.getVideoSize().isFullScreen()) return;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key release triggers the exit, so one back press leaves full screen
                // once. Other keys, and any key outside full screen, are ignored.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    exitFullScreen();
                }
                break;
        }
    }

    public final void destroy() {
        VideoSize videoSize = player.getVideoSize();
        // Orientation is restored only if the player is still in full screen. The full-screen flag
        // and the volume are left unchanged here.
        if (videoSize.isFullScreen()) {
            Activity activity = player.getActivity();
            if (null != activity) {
                restoreOrientation(activity);
            }
            ComponentHolder holder = player.getComponentHolder();
            RewardVideoView view = player.getRewardVideoView();

            PlayerPanel panel = holder.getPlayerPanel();
            if (panel != null) {
                AppUtils.runOnMain(new DestroyFullScreenTask(this, view, panel));
            }
        }
        Logger.debug("BaseFullManager has destroyed");
    }
}

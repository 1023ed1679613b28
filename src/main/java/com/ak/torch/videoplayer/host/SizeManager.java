/*
 * Keeps the player and video dimensions in the player's shared VideoSize. setVideoWidth sets the
 * player box from a width and a fixed 16:9 layout ratio. layoutVideo then fits the video inside
 * that box by the video's own ratio and copies the result onto the network tip view and the play
 * button. onVideoSizeChanged, driven by BaseVideoView.onVideoPrepared, stores the video ratio and
 * refits. Nothing is fitted until that ratio is known. Layout-param changes are applied by tasks
 * run through AppUtils.runOnMain.
 */
package com.ak.torch.videoplayer.host;

import android.view.ViewGroup;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.component.VideoSize;
import com.ak.torch.videoplayer.support.SizeHandler;
import com.ak.torch.videoplayer.view.NetworkTipView;
import com.ak.torch.videoplayer.view.PlayButton;

public final class SizeManager implements SizeHandler {

    /**
     * The private constructor is reached only through the public one, so the layout ratio is
     * always about 1.778.
     */
    private static float DEFAULT_ASPECT_RATIO = 16f / 9f;
    private BaseVideoView player = null;

    private SizeManager(BaseVideoView player, float aspectRatio) {
        this.player = player;
        // Writes into the player's VideoSize, so the player's videoSize must already exist when
        // this manager is built.
        player.getVideoSize().setLayoutRatio(aspectRatio);
    }

    public SizeManager(BaseVideoView player) {
        this(player, DEFAULT_ASPECT_RATIO);
    }

    @Override
    public final void setVideoWidth(int videoWidth) {
        VideoSize size = player.getVideoSize();
        // A zero width or an unchanged width is ignored. For example, 1080 sets the height to
        // (int)(1080 / 1.778), which is 607.
        if (videoWidth == 0 || videoWidth == size.getLayoutWidth()) return;

        size.setLayoutWidth(videoWidth);
        size.setLayoutHeight((int) (videoWidth / size.getLayoutRatio()));
        ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = size.getLayoutWidth();
            layoutParams.height = size.getLayoutHeight();
            AppUtils.runOnMain(new PlayerLayoutTask(player));
            Logger.debug("layout player: " + layoutParams.width + " " + layoutParams.height);
        }

        // Having child views is taken to mean attachViews has run. Before that, only the player's
        // own layout params are updated.
        boolean hasInit = player.getChildCount() != 0;
        if (hasInit) {
            int width = size.getLayoutWidth();
            int height = size.getLayoutHeight();
            if (width != 0 && height != 0)
                layoutVideo(width, height);
        }
    }

    @Override
    public final void layoutVideo(int playerWidth, int playerHeight) {
        VideoSize size = player.getVideoSize();
        // A ratio of 0 means onVideoSizeChanged has not yet reported a frame size, so nothing can
        // be fitted.
        if (0f == size.getVideoRatio()) return;

        // A box narrower than the video fits by width, otherwise by height. For example, a
        // 1080x607 box (1.779) with a 4:3 video (1.333) takes the else branch: height 607 and
        // width (int)(607 * 1.333), which is 809.
        if (1f * playerWidth / playerHeight < size.getVideoRatio()) {
            size.setVideoWidth(playerWidth);
            size.setVideoHeight((int) (1f * playerWidth / size.getVideoRatio()));
        } else {
            size.setVideoHeight(playerHeight);
            size.setVideoWidth((int) (1f * playerHeight * size.getVideoRatio()));
        }
        NetworkTipView tipView = player.getComponentHolder().getNetworkTipView();
        if (null != tipView) {
            ViewGroup.LayoutParams layoutParams = tipView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = size.getVideoWidth();
                layoutParams.height = size.getVideoHeight();
                AppUtils.runOnMain(new VideoLayoutTask(tipView));
                Logger.debug("layout video: " + layoutParams.width + " " + layoutParams.height);
            }
        }
        PlayButton playButton = player.getComponentHolder().getPlayButton();
        if (null != playButton) {
            ViewGroup.LayoutParams layoutParams = playButton.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = size.getVideoWidth();
                layoutParams.height = size.getVideoHeight();
                AppUtils.runOnMain(new PlayButtonLayoutTask(playButton));
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(int videoWidth, int videoHeight) {
        VideoSize size = player.getVideoSize();
        // This is float division, so a zero height gives Infinity rather than an exception. For
        // example, 1280x720 stores 1.778.
        size.setVideoRatio(1f * videoWidth / videoHeight);

        int width = size.getLayoutWidth();
        int height = size.getLayoutHeight();
        // The video is refitted only once setVideoWidth has set a player box.
        if (width != 0 && height != 0)
            layoutVideo(width, height);
    }

    @Override
    public final void destroy() {
        // Holds no resources of its own, so destroying it only logs.
        Logger.debug("BaseSizeManager has destroyed");
    }
}

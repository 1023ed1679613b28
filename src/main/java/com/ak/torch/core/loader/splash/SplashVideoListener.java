/*
 * Turns video player events into countdown updates and progress reports on the presenter's ad, and
 * closes the ad when the video ends. Preparation creates the countdown and records the duration,
 * each countdown tick shows the remaining whole seconds, and finishing reports the stored duration
 * before closing.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.log.Logger;
import com.ak.torch.player.RewardVideoListener;

final class SplashVideoListener implements RewardVideoListener {
    private NativeSplashAdPresenter owner;

    SplashVideoListener(NativeSplashAdPresenter outer) {
        this.owner = outer;
    }

    @Override
    public final void onVideoPrepared(int position, int duration) {
        // The countdown view is created here, so no countdown exists for a video ad until the
        // player is prepared; the duration is stored for the later stop and finish reports.
        owner.addCountdownView();
        owner.videoDuration = duration;
        if (owner.countdownView != null) {
            // Milliseconds are cut down to whole seconds, so 15000 shows 15 and 15999 also shows
            // 15.
            owner.countdownView.updateCountdown(duration / 1000);
        }
        owner.ad.getINativeAdapter().onVideoChanged(81, position, 0);
    }

    @Override
    public final void onVideoPaused(int position) {
        owner.ad.getINativeAdapter().onVideoChanged(82, position, 0);
    }

    @Override
    public final void onVideoStopped(int position) {
    }

    @Override
    public final void onVideoResumed(int position) {
        owner.ad.getINativeAdapter().onVideoChanged(83, position, 0);
    }

    @Override
    public final void onVideoFinished(int position) {
        Logger.error("onComplete");
        owner.ad.getINativeAdapter().onVideoChanged(85, owner.videoDuration, 0);
        owner.adViewHolder.callAdClose();
    }

    @Override
    public final void onVideoClosed(int position) {
        Logger.error("onError");
    }

    @Override
    public final void onCountdown(int position, int duration) {
        if (owner.countdownView != null) {
            // The remaining time is rounded down: with duration 15000 and position 4200 the
            // countdown shows 10.
            owner.countdownView.updateCountdown((duration - position) / 1000);
        }
        owner.ad.getINativeAdapter().updateVideoProgress(position);
    }
}

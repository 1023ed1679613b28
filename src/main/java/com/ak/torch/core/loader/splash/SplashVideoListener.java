package com.ak.torch.core.loader.splash;

import com.ak.base.log.Logger;
import com.ak.torch.video.RewardVideoListener;

final class SplashVideoListener implements RewardVideoListener {
    private NativeSplashAdPresenter owner;

    SplashVideoListener(NativeSplashAdPresenter outer) {
        this.owner = outer;
    }

    @Override
    public final void onProgress(int position, int duration) {
        owner.addCountdownView();
        owner.videoPosition = duration;
        if (owner.countdownView != null) {
            owner.countdownView.updateCountdown(duration / 1000);
        }
        owner.ad.getINativeAdapter().onVideoChanged(81, position, 0);
    }

    @Override
    public final void onVideoStart(int position) {
        owner.ad.getINativeAdapter().onVideoChanged(82, position, 0);
    }

    @Override
    public final void onVideoResume(int index) {
    }

    @Override
    public final void onVideoPause(int position) {
        owner.ad.getINativeAdapter().onVideoChanged(83, position, 0);
    }

    @Override
    public final void onVideoComplete(int index) {
        Logger.error("onComplete");
        owner.ad.getINativeAdapter().onVideoChanged(85, owner.videoPosition, 0);
        owner.adViewHolder.callAdClose();
    }

    @Override
    public final void onVideoError(int index) {
        Logger.error("onError");
    }

    @Override
    public final void onVideoTick(int position, int duration) {
        if (owner.countdownView != null) {
            owner.countdownView.updateCountdown((duration - position) / 1000);
        }
        owner.ad.getINativeAdapter().updateVideoProgress(position);
    }
}

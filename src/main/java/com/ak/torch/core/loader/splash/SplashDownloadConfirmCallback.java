package com.ak.torch.core.loader.splash;

import com.ak.torch.core.download.DownloadListener;

// 确认（或无需确认）后执行开屏广告的点击
final class SplashDownloadConfirmCallback implements DownloadListener {
    private NativeSplashAdPresenter presenter;

    SplashDownloadConfirmCallback(NativeSplashAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onStart() {
        // The ad handles the click first, with the recorded touch points. Only then is the app's
        // view listener told.
        presenter.ad.onAdClick(presenter.activityRef.get(), presenter.rootLayout, presenter.downPoint, presenter.upPoint);
        presenter.viewListener.onAdClick();
    }
}

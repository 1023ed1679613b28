/*
 * Runs on the main thread to build the presenter's views in the order they depend on each other:
 * the root layout first, then the banner, which is needed only without a caller-supplied
 * container, then the content view, which positions itself against that banner.
 */
package com.ak.torch.core.loader.splash;

import com.ak.torch.core.ad.TorchNativeSplashAd;

final class SplashRenderTask implements Runnable {
    private NativeSplashAdPresenter owner;
    private String title;
    private String desc;
    private TorchNativeSplashAd ad;

    SplashRenderTask(NativeSplashAdPresenter outer, String title, String desc, TorchNativeSplashAd ad) {
        owner = outer;
        this.title = title;
        this.desc = desc;
        this.ad = ad;
    }

    @Override
    public final void run() {
        owner.initRootLayout();
        if (owner.parentContainer == null) {
            owner.createBannerView(title, desc);
        }
        
        owner.createContentView(false, owner);
        
        if (ad.hasVideo()) {
            // Image ads are marked ready from onContentImageLoaded instead, after their image
            // result is known.
            owner.adViewHolder.adReady();
        }
        
    }

}

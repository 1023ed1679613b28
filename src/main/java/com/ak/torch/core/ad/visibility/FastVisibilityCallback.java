package com.ak.torch.core.ad.visibility;

import android.view.View;

import com.ak.torch.base.listener.OnNativeAdListener;

/**
 * 监听器在后台线程回调，转到控制器所在的主线程通知广告
 */
final class FastVisibilityCallback implements FastVisibilityMonitor.VisibilityListener {

    private FastVisibilityController controller;
    private Runnable goneRunnable;

    FastVisibilityCallback(FastVisibilityController controller, OnNativeAdListener callback, View view) {
        this.controller = controller;
        this.goneRunnable = new FastGoneRunnable(callback, view);
    }

    @Override
    public final void onVisible() {
        // Cancels a pending gone notice first, so a quick hide then show does not end with a gone
        // after the show.
        this.controller.handler.removeCallbacks(this.goneRunnable);
        this.controller.handler.post(this.controller.callbackRunnable);
    }

    @Override
    public final void onHidden() {
        // Cancels a pending show first, so a quick show then hide ends with the gone notice only.
        this.controller.handler.removeCallbacks(this.controller.callbackRunnable);
        this.controller.handler.post(this.goneRunnable);
    }
}

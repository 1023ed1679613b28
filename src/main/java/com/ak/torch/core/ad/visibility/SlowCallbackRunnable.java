package com.ak.torch.core.ad.visibility;

import android.view.View;

import com.ak.torch.base.listener.OnNativeAdListener;

/**
 * 在主线程通知广告可见
 */
final class SlowCallbackRunnable implements Runnable {

    private OnNativeAdListener callback;
    private View view;

    SlowCallbackRunnable(OnNativeAdListener callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void run() {
        // A null callback makes this a no-op; the view is passed as stored, even when null.
        if (this.callback != null) {
            this.callback.onAdShow(this.view);
        }
    }
}

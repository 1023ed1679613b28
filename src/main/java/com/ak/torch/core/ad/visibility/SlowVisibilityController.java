/*
 * Pairs one SlowVisibilityMonitor with an ad listener for a single view and forwards start, reset,
 * hide and destroy to it. Once destroy clears the monitor, every one of these calls does nothing.
 */
package com.ak.torch.core.ad.visibility;

import android.os.Handler;
import android.view.View;

import com.ak.torch.base.listener.OnNativeAdListener;

/**
 * 广告可见控制器
 */
public final class SlowVisibilityController {

    private SlowVisibilityMonitor monitor;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this controller must
     * be built on a thread that has one.
     */
    Handler handler = new Handler();
    Runnable callbackRunnable;

    public SlowVisibilityController(View view, OnNativeAdListener callback) {
        callbackRunnable = new SlowCallbackRunnable(callback, view);
        this.monitor = SlowVisibilityMonitor.create(view,
                new SlowVisibilityCallback(this, callback, view));
    }

    /**
     * 启动监听器
     */
    public final void start() {
        if (this.monitor != null)
            this.monitor.start();
    }

    /**
     * 重置监听器状态
     */
    public final void reset() {
        if (this.monitor != null)
            this.monitor.reset();
    }

    /**
     * 隐藏监听器的时候回调不可见状态
     */
    public final void hide() {
        if (this.monitor != null)
            this.monitor.hide();
    }

    /**
     * 销毁监听器状态，销毁之后不再处理任何任务
     */
    public final void destroy() {
        if (this.monitor != null) {
            this.monitor.destroy();
            // Clearing the field makes a second destroy, or any later call, do nothing.
            this.monitor = null;
        }
    }
}

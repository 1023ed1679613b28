package com.ak.torch.core.loader.splash;

/**
 * Reaches the listener through the callback's owner. The code and message pass through unchanged.
 */
final class RenderSplashFailedTask implements Runnable {
    private RenderSplashRequestCallback callback;
    private int code;
    private String msg;

    RenderSplashFailedTask(RenderSplashRequestCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        callback.owner.listener.onAdLoadFailed(code, msg);
    }
}

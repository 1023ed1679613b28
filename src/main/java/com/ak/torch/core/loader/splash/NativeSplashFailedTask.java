package com.ak.torch.core.loader.splash;

/**
 * Passes a failure code and message unchanged to the loader's listener when run.
 */
final class NativeSplashFailedTask implements Runnable {
    private NativeSplashAdLoaderImpl loader;
    private int code;
    private String msg;

    NativeSplashFailedTask(NativeSplashAdLoaderImpl loader, int code, String msg) {
        this.loader = loader;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        loader.listener.onAdLoadFailed(code, msg);
    }
}

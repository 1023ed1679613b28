package com.ak.torch.core.loader.splash;

/**
 * Starts the loader's timeout timer for this request key when run.
 */
final class NativeSplashRequestStartTask implements Runnable {
    private NativeSplashAdLoaderImpl loader;
    private String key;

    NativeSplashRequestStartTask(NativeSplashAdLoaderImpl loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    @Override
    public final void run() {
        loader.startTimeoutTimer(key);
    }
}

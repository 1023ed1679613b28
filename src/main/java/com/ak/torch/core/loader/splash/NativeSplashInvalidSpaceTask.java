package com.ak.torch.core.loader.splash;

/**
 * Reports load failure 11000017, invalid TorchAdSpace, to the native splash loader's listener.
 */
final class NativeSplashInvalidSpaceTask implements Runnable {
    private NativeSplashAdLoaderImpl loader;

    NativeSplashInvalidSpaceTask(NativeSplashAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.listener.onAdLoadFailed(11000017, "TorchAdSpace不合法");
    }
}

package com.ak.torch.core.loader.splash;

/**
 * Reports load failure 11000017, invalid TorchAdSpace, to the render splash loader's listener.
 */
final class RenderSplashInvalidSpaceTask implements Runnable {
    private RenderSplashAdLoaderImpl loader;

    RenderSplashInvalidSpaceTask(RenderSplashAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.listener.onAdLoadFailed(11000017, "TorchAdSpace不合法");
    }
}

package com.ak.torch.core.loader.splash;

/**
 * Reports load failure 11000018, empty AppKey, to the render splash loader's listener.
 */
final class RenderSplashAppKeyErrorTask implements Runnable {
    private RenderSplashAdLoaderImpl loader;

    RenderSplashAppKeyErrorTask(RenderSplashAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.listener.onAdLoadFailed(11000018, "初始化失败，AppKey为空");
    }
}

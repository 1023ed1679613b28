package com.ak.torch.core.loader.express;

final class InitFailedNotifier implements Runnable {
    private ExpressAdLoaderImpl adLoader;

    InitFailedNotifier(ExpressAdLoaderImpl adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void run() {
        if (adLoader.listener != null) {
            // Fixed code 11000018 for an empty AppKey.
            adLoader.listener.onAdLoadFailed(11000018, "初始化失败，AppKey为空");
        }
    }
}

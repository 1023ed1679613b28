package com.ak.torch.core.loader.semi;

final class SemiLoadRunnable implements Runnable {
    private SemiNativeAdLoaderImpl owner;

    SemiLoadRunnable(SemiNativeAdLoaderImpl outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // owner.adLoader must be set before this task runs.
        owner.adLoader.load();
    }
}

package com.ak.torch.core.loader.nati;

import com.ak.base.task.TaskHandle;

final class LoaderTask implements TaskHandle {
    private TorchNativeAdLoader loader;
    private int attr;

    LoaderTask(TorchNativeAdLoader loader, int attr) {
        this.loader = loader;
        this.attr = attr;
    }

    @Override
    public void run() {
        // attr is passed to loadAds as its retryMode.
        loader.loadAds(attr);
    }
}

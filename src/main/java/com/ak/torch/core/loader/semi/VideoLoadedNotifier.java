package com.ak.torch.core.loader.semi;

/**
 * Reports video loaded to the owner's video listener, which is read when the task runs. It is
 * skipped when no listener is set.
 */
final class VideoLoadedNotifier implements Runnable {
    private BaseSemiNativeAd owner;

    VideoLoadedNotifier(BaseSemiNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.videoListener != null) {
            owner.videoListener.onVideoLoaded(owner);
        }
    }
}

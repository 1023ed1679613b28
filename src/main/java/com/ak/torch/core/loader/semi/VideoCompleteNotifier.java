package com.ak.torch.core.loader.semi;

final class VideoCompleteNotifier implements Runnable {
    private BaseSemiNativeAd owner;

    VideoCompleteNotifier(BaseSemiNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The ad itself is passed to the listener; a null listener skips it.
        if (owner.videoListener != null) {
            owner.videoListener.onVideoCompleted(owner);
        }
    }
}

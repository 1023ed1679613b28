package com.ak.torch.core.loader.semi;

/**
 * Reports video resume to the owner's video listener, which is read when the task runs. It is
 * skipped when no listener is set.
 */
final class VideoResumeNotifier implements Runnable {
    private BaseSemiNativeAd owner;

    VideoResumeNotifier(BaseSemiNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.videoListener != null) {
            owner.videoListener.onVideoResume(owner);
        }
    }
}

package com.ak.torch.comm.unified;

final class VideoLoadedTask implements Runnable {

    private UnifiedNativeAdAdapter adapter;

    VideoLoadedTask(UnifiedNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null) {
            // Null check at run time skips the event if the listener is gone.
            adapter.videoListener.onVideoLoaded(adapter);
        }
    }

}

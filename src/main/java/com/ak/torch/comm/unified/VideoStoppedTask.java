package com.ak.torch.comm.unified;

final class VideoStoppedTask implements Runnable {

    private UnifiedNativeAdAdapter adapter;

    VideoStoppedTask(UnifiedNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null) {
            // A stop is reported to the listener as onVideoPause.
            adapter.videoListener.onVideoPause(adapter);
        }
    }

}

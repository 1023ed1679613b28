package com.ak.torch.comm.unified;

final class VideoErrorTask implements Runnable {

    private UnifiedNativeAdAdapter adapter;
    private String message;

    VideoErrorTask(UnifiedNativeAdAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void run() {
        if (adapter.videoListener != null) {
            // The error code is always 0; only the message varies.
            adapter.videoListener.onVideoError(adapter, 0, message);
        }
    }

}

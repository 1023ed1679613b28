/*
 * Runnable posted to the main thread by UnifiedNativeAdAdapter.onVideoCompleted; it forwards
 * completion to the adapter's video listener.
 */
package com.ak.torch.comm.unified;

final class VideoCompletedTask implements Runnable {

    private UnifiedNativeAdAdapter adapter;

    VideoCompletedTask(UnifiedNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Checked again because the listener may have changed between posting and running.
        if (adapter.videoListener != null) {
            adapter.videoListener.onVideoCompleted(adapter);
        }
    }

}

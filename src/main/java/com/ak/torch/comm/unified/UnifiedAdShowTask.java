package com.ak.torch.comm.unified;

final class UnifiedAdShowTask implements Runnable {

    private UnifiedNativeAdAdapter adapter;

    UnifiedAdShowTask(UnifiedNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.eventListener != null) {
            // Passes the ad info, not the adapter itself.
            adapter.eventListener.onAdShow(adapter.info);
        }
    }

}

package com.ak.torch.core.loader.unified;

/**
 * Hands the failure code and message to the loader listener. The listener is read at run time and
 * skipped when null.
 */
final class ReportErrorTask implements Runnable {
    private UnifiedNativeAdLoaderImpl owner;
    private int code;
    private String message;

    ReportErrorTask(UnifiedNativeAdLoaderImpl owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.owner.loaderListener != null) {
            this.owner.loaderListener.onAdLoadFailed(this.code, this.message);
        }
    }
}

package com.ak.torch.core.loader.semi;

final class SemiLoadFailNotifier implements Runnable {
    private SemiNativeAdLoaderImpl owner;
    private int errorCode;
    private String errorMessage;

    SemiLoadFailNotifier(SemiNativeAdLoaderImpl outer, int errorCode, String errorMessage) {
        owner = outer;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // The listener is read when the task runs; if it is null, the error is dropped.
        if (owner.listener != null) {
            owner.listener.onAdLoadFailed(errorCode, errorMessage);
        }
    }
}

package com.ak.torch.core.loader.express;

final class AdFailedNotifier implements Runnable {
    private ExpressAdRequest request;
    private int errorCode;
    private String errorMsg;

    AdFailedNotifier(ExpressAdRequest request, int errorCode, String errorMsg) {
        this.request = request;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, so a listener cleared before then gets nothing.
        if (request.loader.listener != null) {
            request.loader.listener.onAdLoadFailed(errorCode, errorMsg);
        }
    }
}

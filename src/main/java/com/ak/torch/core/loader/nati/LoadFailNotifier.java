/*
 * Delivers one stored error code and message to the multi-space loader's listener. The listener is
 * read only when this runs, so a loader destroyed before then reports nothing.
 */
package com.ak.torch.core.loader.nati;

final class LoadFailNotifier implements Runnable {
    private MultiSpaceAdLoader.AggregateListener owner;
    private int errorCode;
    private String errorMessage;

    LoadFailNotifier(MultiSpaceAdLoader.AggregateListener outer, int errorCode, String errorMessage) {
        owner = outer;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        MultiSpaceAdLoader loader = owner.getLoader();
        if (loader.listener != null) {
            loader.listener.onAdLoadFailed(errorCode, errorMessage);
        }
    }
}

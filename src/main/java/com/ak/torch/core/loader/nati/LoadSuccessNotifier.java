/*
 * Hands the aggregate listener's collected results to the multi-space loader's listener, and skips
 * delivery when destroy has already cleared that listener.
 */
package com.ak.torch.core.loader.nati;

final class LoadSuccessNotifier implements Runnable {
    private MultiSpaceAdLoader.AggregateListener owner;

    LoadSuccessNotifier(MultiSpaceAdLoader.AggregateListener outer) {
        owner = outer;
    }

    @Override
    public void run() {
        MultiSpaceAdLoader loader = owner.getLoader();
        if (loader.listener != null) {
            loader.listener.onAdLoadSuccess(owner.results);
        }
    }
}

/*
 * Posts the fixed invalid-space code and message to the multi-space loader's listener, unless
 * destroy has cleared it.
 */
package com.ak.torch.core.loader.nati;

final class SpaceInvalidNotifier implements Runnable {
    private MultiSpaceAdLoader owner;

    SpaceInvalidNotifier(MultiSpaceAdLoader outer) {
        owner = outer;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onAdLoadFailed(11000017, "TorchAdSpace不合法");
        }
    }
}

/*
 * Posts the fixed initialization-failure code and message to the multi-space loader's listener,
 * but only if one is still set.
 */
package com.ak.torch.core.loader.nati;

final class AppKeyErrorNotifier implements Runnable {
    private MultiSpaceAdLoader owner;

    AppKeyErrorNotifier(MultiSpaceAdLoader outer) {
        owner = outer;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onAdLoadFailed(11000018, "初始化失败，AppKey为空");
        }
    }
}

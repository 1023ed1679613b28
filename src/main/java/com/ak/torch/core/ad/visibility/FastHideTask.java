/*
 * A one-shot Runnable posted by FastVisibilityMonitor.hide that reports a hidden state through the
 * monitor's callback.
 */
package com.ak.torch.core.ad.visibility;

final class FastHideTask implements Runnable {

    private FastVisibilityMonitor monitor;

    FastHideTask(FastVisibilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        this.monitor.dispatch(false, this.monitor.callback);
    }
}

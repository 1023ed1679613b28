/*
 * A one-shot Runnable posted by SlowVisibilityMonitor.hide that reports a hidden state through the
 * monitor's callback.
 */
package com.ak.torch.core.ad.visibility;

final class SlowHideTask implements Runnable {

    private SlowVisibilityMonitor monitor;

    SlowHideTask(SlowVisibilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        this.monitor.dispatch(false, this.monitor.callback);
    }
}

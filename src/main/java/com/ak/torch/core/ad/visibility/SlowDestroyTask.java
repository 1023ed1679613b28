package com.ak.torch.core.ad.visibility;

final class SlowDestroyTask implements Runnable {

    private SlowVisibilityMonitor monitor;

    SlowDestroyTask(SlowVisibilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Runnables built earlier keep their own references to the view and callback.
        this.monitor.view = null;
        this.monitor.callback = null;
    }
}

package com.ak.torch.core.ad.visibility;

final class FastDestroyTask implements Runnable {

    private FastVisibilityMonitor monitor;

    FastDestroyTask(FastVisibilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Runnables built earlier keep their own references to the view and callback.
        this.monitor.view = null;
        this.monitor.callback = null;
    }
}

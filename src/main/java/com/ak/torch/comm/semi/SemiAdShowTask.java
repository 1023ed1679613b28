package com.ak.torch.comm.semi;

final class SemiAdShowTask implements Runnable {

    private ApiSemiNativeActAdapter adapter;

    SemiAdShowTask(ApiSemiNativeActAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Checked when it runs, so clearing the listener before then drops the event.
        if (adapter.eventListener != null) {
            adapter.eventListener.onAdShow(adapter);
        }
    }
}

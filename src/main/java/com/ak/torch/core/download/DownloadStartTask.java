package com.ak.torch.core.download;

final class DownloadStartTask implements Runnable {

    private DownloadListener listener;

    DownloadStartTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A null listener turns the task into a no-op.
        if (listener != null) {
            listener.onStart();
        }
    }
}

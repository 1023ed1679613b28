package com.ak.download;

import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;

/**
 * 下载状态的被观察者，以 DownloadTag.STATUS 通知 DownloadRequest
 */
public final class DownloadMonitor extends Observable {
    private static final DownloadMonitor INSTANCE = new DownloadMonitor();

    public static DownloadMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so posts from several download threads do not interleave.
     */
    public synchronized void post(DownloadRequest request) {
        setChanged();
        notifyObservers(new EventPayload(DownloadTag.STATUS, request));
    }
}

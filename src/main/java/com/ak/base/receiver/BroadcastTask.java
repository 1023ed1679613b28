package com.ak.base.receiver;

import android.content.Intent;

import com.ak.base.observer.EventPayload;
import com.ak.worker.task.BaseTask;

/**
 * 在后台把收到的广播通知给观察者
 */
final class BroadcastTask extends BaseTask {

    private final Intent intent;

    BroadcastTask(ConnectivityMonitor.ActionReceiver receiver, String name, Intent intent) {
        super(name, 0);
        this.intent = intent;
    }

    @Override
    public Object call() {
        // The intent action is the tag observers match on, and the whole intent travels as data.
        ConnectivityMonitor.getInstance().notifyObservers(new EventPayload(intent.getAction(), intent));
        return null;
    }
}

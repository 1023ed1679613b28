/*
 * Process-wide Observable that registers one shared BroadcastReceiver for connectivity changes,
 * package installs and any further actions. Each action carries a minimum interval, and a
 * broadcast inside its window is ignored. An accepted broadcast marks the observable changed and
 * hands the intent to a BroadcastTask on TaskRunner.
 */
package com.ak.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.observer.Observable;
import com.ak.base.utils.TimeUtils;
import com.ak.worker.runner.TaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听广播（网络状态变化、应用安装及其他注册的 Action）
 */
public final class ConnectivityMonitor extends Observable {

    private final static Object lock = new Object();
    private static volatile ConnectivityMonitor instance;
    private static ActionReceiver receiver;
    /**
     * Interval per action, keyed by the filter's first action.
     */
    private Map<String, Long> delays;
    /**
     * Time after which the next broadcast of each action is accepted; the comparison is strict.
     */
    private Map<String, Long> lastTimes;

    public static ConnectivityMonitor getInstance() {
        // Double-checked locking: the volatile field makes the instance built under the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) instance = new ConnectivityMonitor();
            }
        }
        return instance;
    }

    private ConnectivityMonitor() {
        if (receiver == null) receiver = new ActionReceiver();
        delays = new HashMap<>();
        lastTimes = new HashMap<>();
        register("android.net.conn.CONNECTIVITY_CHANGE");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // The data scheme is needed for the system's package broadcasts to match this filter.
        filter.addDataScheme("package");
        register(filter, -1L);

    }

    /**
     * @param action 广播的Action，以 -1 的间隔注册
     */
    public final void register(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        register(filter, -1L);
    }

    /**
     * 注册广播，并将 Action 与触发间隔绑定
     *
     * @param intentFilter 要监听的 IntentFilter
     * @param delay        两次通知之间的最小间隔
     */
    public final void register(IntentFilter intentFilter, long delay) {
        delays.put(intentFilter.getAction(0), delay);
        // Starting at now means a broadcast arriving at the same clock value as registration is
        // ignored.
        lastTimes.put(intentFilter.getAction(0), TimeUtils.now());

        try {
            AppUtils.getContext().registerReceiver(receiver, intentFilter);
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
        }

    }

    final class ActionReceiver extends BroadcastReceiver {

        private ActionReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    // An action with no entry in lastTimes fails unboxing here and ends in the
                    // catch below.
                    if (!TextUtils.isEmpty(action) && TimeUtils.now() > lastTimes.get(action)) {
                        setChanged();
                        // Example: a delay of 5000 at time 1000 sets the next time to 6000, so
                        // broadcasts up to 6000 are skipped. A delay of -1 sets 999, so the next
                        // broadcast passes at once.
                        lastTimes.put(action, TimeUtils.now() + delays.get(action));
                        TaskRunner.execute(new BroadcastTask(this, "onreceiver", intent));
                    }
                } catch (Throwable throwable) {
                    Logger.devErrorTrace(throwable);
                }
            }
        }
    }
}

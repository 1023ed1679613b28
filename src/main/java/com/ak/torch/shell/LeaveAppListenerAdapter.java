package com.ak.torch.shell;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.torch.shell.leave.LeaveAppListener;

/**
 * 统计可见的界面数，降到 0 时通知应用的 LeaveAppListener
 */
final class LeaveAppListenerAdapter implements Application.ActivityLifecycleCallbacks {
    private final LeaveAppListener listener;
    private int started;

    LeaveAppListenerAdapter(LeaveAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented on every stop, even with no listener, so it stays balanced. A
        // configuration change stops and recreates the activity while the app stays visible, so it
        // must not report leaving.
        if (--started == 0 && listener != null && !activity.isChangingConfigurations()) {
            listener.onLeaveApp();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

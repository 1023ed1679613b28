/*
 * Polls one view every 500 ms on a background thread and reports visible and hidden transitions to
 * a VisibilityListener, with no logging. Visibility requires the view and every ViewGroup ancestor
 * to be VISIBLE, more than half of its measured area on screen, and either a visible window or a
 * DecorView root. The dispatched flag keeps each transition to a single report until reset clears
 * it. start reposts the self-rescheduling PollTask; hide and destroy remove it and post a one-shot
 * task.
 */
package com.ak.torch.core.ad.visibility;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 广告可见监听器，在后台线程轮询检查视图是否可见
 */
public final class SlowVisibilityMonitor {
    /**
     * This class has its own static thread, separate from the fast monitor's despite the same
     * name. It is started before the handler below needs its Looper.
     */
    private static HandlerThread thread = new HandlerThread("ViewVisibleMonitor");

    static {
        thread.start();
    }

    /**
     * This handler is shared by every slow monitor, so their tasks run one at a time on this
     * thread.
     */
    private static Handler handler = new Handler(thread.getLooper());

    public static SlowVisibilityMonitor create(View view, VisibilityListener callback) {
        return new SlowVisibilityMonitor(view, callback);
    }

    View view;
    VisibilityListener callback;
    private float visibleRatio;
    private Runnable pollTask;
    /**
     * Starts as false, so only a first visible result is reported; a first hidden result is
     * swallowed.
     */
    private boolean dispatched = false;

    public interface VisibilityListener {
        void onVisible();

        void onHidden();
    }

    public final void start() {
        // Removing the task before posting it keeps repeated start calls from running two polling
        // chains.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    public final void reset() {
        dispatched = false;
    }

    public final void hide() {
        handler.removeCallbacks(pollTask);
        handler.post(new SlowHideTask(this));
    }

    public final void destroy() {
        handler.removeCallbacks(pollTask);
        handler.post(new SlowDestroyTask(this));
    }

    /**
     * 为每一个监听器创建一个轮询的任务，以弱引用持有监听器
     */
    private static final class PollTask implements Runnable {

        private WeakReference<SlowVisibilityMonitor> ref;

        private PollTask(SlowVisibilityMonitor monitor) {
            this.ref = new WeakReference<>(monitor);
        }

        @Override
        public final void run() {
            if (ref == null) return;
            SlowVisibilityMonitor monitor = ref.get();
            // A monitor that has been garbage-collected ends the chain without rescheduling.
            if (monitor == null) return;
            // Any Throwable from the check is swallowed, so polling continues after a failure.
            try {
                checkVisibility(monitor);
            } catch (Throwable ignored) {
            }
            //每秒 2 次
            handler.postDelayed(monitor.pollTask, 500);
        }
    }

    private SlowVisibilityMonitor(View view, VisibilityListener callback) {
        this.view = view;
        this.callback = callback;
        this.visibleRatio = 0.5F;
        this.pollTask = new PollTask(this);
    }

    void dispatch(boolean positive, VisibilityListener callback) {
        if (callback == null) return;
        // Example: visible, visible, hidden gives one onVisible and one onHidden.
        if (positive == dispatched) return;
        if (positive) callback.onVisible();
        else callback.onHidden();
        this.dispatched = positive;
    }

    static void checkVisibility(SlowVisibilityMonitor monitor) {
        View view = monitor.view;
        if (view != null) {
            //从view---->leaf--->root，自动迭代判断每一个view的可见性
            boolean normal = true;
            ViewGroup parent = null;
            View child = view;
            if (child.getVisibility() == View.VISIBLE) {
                do {
                    if (child.getParent() instanceof ViewGroup) {
                        parent = (ViewGroup) child.getParent();
                        if (parent.getVisibility() != View.VISIBLE) {
                            normal = false;
                            break;
                        }
                        child = parent;
                    } else {
                        // A parent that is not a ViewGroup, or null, ends the walk with normal
                        // still true.
                        break;
                    }
                } while (true);
            } else {
                normal = false;
            }
            if (!normal) {
                monitor.dispatch(false, monitor.callback);
                return;
            }
            View target = monitor.view;
            Rect rect = new Rect();
            // Example: a measured size of 200x100 gives a threshold of 10000, so a visible rect of
            // 200x60 passes and one of 200x50 fails the strict comparison.
            boolean location = target.getLocalVisibleRect(rect)
                    && rect.width() * rect.height() > target.getMeasuredWidth() * target.getMeasuredHeight() * monitor.visibleRatio;
            if (!location) {
                monitor.dispatch(false, monitor.callback);
                return;
            }
            View root = monitor.view;
            boolean content = "DecorView".equals(root.getRootView().getClass().getSimpleName());
            boolean window = root.getWindowVisibility() == View.VISIBLE;
            // Reports visible when the window is visible or the root view is a DecorView.
            monitor.dispatch(window || content, monitor.callback);
        }
    }
}

package com.ak.base.task;

import android.os.Handler;
import android.os.Looper;

import com.ak.base.log.Logger;

/**
 * 周期任务：交给 TaskManager 执行，激活后每次执行完按周期再次登记
 */
public abstract class PeriodicTask implements TaskHandle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private long period;
    private long delay;
    private boolean active;

    protected PeriodicTask(String name, long period) {
        this.name = name;
        this.period = period;
    }

    /**
     * Only stores the period. It schedules nothing and takes effect at the next register().
     */
    public final void start(long period) {
        this.period = period;
    }

    public final void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * 执行后按周期再次执行；未激活的任务每次交给 TaskManager 只执行一次
     */
    public final void activate() {
        active = true;
    }

    /**
     * 一个周期后再次交给 TaskManager
     */
    protected void register() {
        schedule(period);
    }

    private void schedule(long after) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().add(PeriodicTask.this);
            }
        }, after);
    }

    @Override
    public final void run() {
        // A pending delay turns the first run into a wait. For example, setDelay(5000) re-adds the
        // task after 5 s without executing it, then clears the delay.
        if (delay > 0) {
            schedule(delay);
            delay = 0;
            return;
        }
        Logger.debug(name + " run");
        execute();
        // Without activate(), each add() executes the task once.
        if (active) {
            register();
        }
    }

    protected abstract void execute();
}

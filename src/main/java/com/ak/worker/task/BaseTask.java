package com.ak.worker.task;

import java.util.concurrent.Callable;

/**
 * 有名字的后台任务，执行时以任务名作为线程名
 */
public abstract class BaseTask implements Runnable, Callable<Object> {

    private final String name;

    /**
     * @param name     任务名
     * @param priority 优先级（线程池不区分）
     */
    public BaseTask(String name, int priority) {
        this.name = name;
    }

    @Override
    public final void run() {
        // The name is not restored, so the pooled thread keeps it after the task ends.
        Thread.currentThread().setName(name);
        try {
            // Checked exceptions are rethrown unchecked, since run cannot declare them.
            call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

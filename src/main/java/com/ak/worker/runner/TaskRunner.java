package com.ak.worker.runner;

import com.ak.base.app.AppUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 任务执行器：后台任务交给线程池，通知类任务转到主线程
 */
public final class TaskRunner {

    /**
     * A cached pool has no thread limit and reuses idle threads. It is never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    /**
     * 在后台线程执行
     *
     * @param runnable Runnable
     */
    public static void execute(Runnable runnable) {
        // A thrown exception ends in the thread's uncaught handler; submit keeps it in the Future
        // instead.
        EXECUTOR.execute(runnable);
    }

    /**
     * 在后台线程执行 Callable
     *
     * @param callable Callable
     * @return Future
     */
    public static <T> Future<T> submit(Callable<T> callable) {
        return EXECUTOR.submit(callable);
    }

    /**
     * 在主线程执行
     *
     * @param runnable Runnable
     */
    public static void post(Runnable runnable) {
        AppUtils.runOnMain(runnable);
    }

    /**
     * 在主线程执行 Callable，结果忽略
     *
     * @param callable Callable
     */
    public static void post(final Callable<?> callable) {
        // The result is dropped, and any exception is rethrown unchecked on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}

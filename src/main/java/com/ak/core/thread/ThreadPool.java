package com.ak.core.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器，AppUtils.runOnMain 在非主线程时交给它
 */
public final class ThreadPool {

    private static Executor executor;

    private ThreadPool() {
    }

    /**
     * synchronized so only one handler and executor are ever created.
     */
    public static synchronized Executor getExecutor() {
        if (executor == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            executor = new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    // Always posts, even from the main thread, so the runnable runs later rather
                    // than inline.
                    handler.post(runnable);
                }
            };
        }
        return executor;
    }
}

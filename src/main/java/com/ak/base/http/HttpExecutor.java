package com.ak.base.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行 http 任务的线程池
 */
public final class HttpExecutor {

    private static final HttpExecutor instance = new HttpExecutor();
    /**
     * At most four requests run at once; further tasks wait in the pool's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static HttpExecutor getInstance() {
        return instance;
    }

    public final void execute(HttpTask task) {
        executor.execute(task);
    }
}

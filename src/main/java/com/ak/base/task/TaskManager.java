package com.ak.base.task;

import com.ak.worker.runner.TaskRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 在后台执行任务，未开始的任务可以移除（取消）
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Set<TaskHandle> pending = Collections.synchronizedSet(new HashSet<TaskHandle>());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void add(final TaskHandle task) {
        // Added before queueing so the queued runnable finds it.
        pending.add(task);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // False when remove() came first, so a cancelled task never runs; once a task has
                // started, removal has no effect. Adding a task twice before it starts runs it
                // once.
                if (pending.remove(task)) {
                    task.run();
                }
            }
        });
    }

    public void remove(TaskHandle task) {
        pending.remove(task);
    }
}

/*
 * Lazily created singleton around a four-thread scheduled pool. Both scheduling methods wrap the
 * task so that onStart, run and onFinished run in that order on a pool thread, with onFinished
 * called even if run throws.
 */
package com.obrario.libcommon.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池，执行WorkerTask
 */
public class ThreadProvider {

    private static ThreadProvider instance;

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);

    /**
     * 按key保存的延时任务，同一key的新任务替换尚未执行的旧任务
     */
    private final Map<String, ScheduledFuture<?>> delayedTasks = new HashMap<>();

    public static synchronized ThreadProvider getInstance() {
        if (instance == null) {
            instance = new ThreadProvider();
        }
        return instance;
    }

    private ThreadProvider() {
    }

    public void scheduleTask(WorkerTask task) {
        executor.execute(wrap(task));
    }

    public void scheduleTask(String key, WorkerTask task, long delayMs) {
        synchronized (delayedTasks) {
            ScheduledFuture<?> old = delayedTasks.get(key);
            if (old != null) {
                // cancel(false) leaves an already running task alone; only a task that has not
                // started yet is dropped.
                old.cancel(false);
            }
            // Finished futures stay in the map until the same key is scheduled again.
            delayedTasks.put(key, executor.schedule(wrap(task), delayMs, TimeUnit.MILLISECONDS));
        }
    }

    private static Runnable wrap(final WorkerTask task) {
        return new Runnable() {
            @Override
            public void run() {
                // onStart runs outside the try, so if it throws, neither run nor onFinished is
                // called.
                task.onStart();
                try {
                    task.run();
                } finally {
                    task.onFinished();
                }
            }
        };
    }
}

/*
 * Schedules a single finish() of the given activity five minutes after construction, on one daemon
 * thread; shutdown cancels it by stopping the executor, and nothing restarts the countdown.
 */
package elearning.qsjs.mine.scancode.camera;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen when it has been left open for five minutes without a result.
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // A daemon thread does not keep the process alive while the delay runs.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public InactivityTimer(final Activity activity) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public void shutdown() {
        // Also drops the pending task, and the executor then accepts no new ones.
        executor.shutdownNow();
    }
}

/*
 * Finishes an Activity once five minutes pass with no call to onActivity, using a scheduler with a
 * single daemon thread. Each onActivity cancels the pending task and schedules a new one, so the
 * countdown restarts. After shutdown, onActivity schedules nothing.
 */
package com.rensarix.baselibrary.view.zxing.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页长时间（5 分钟）没有识别到内容时关闭页面，省电；每次识别（onActivity）重新计时
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * The daemon flag keeps this timer thread from holding the process alive.
     */
    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "InactivityTimer");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // The first countdown starts as soon as the timer exists.
        onActivity();
    }

    public void onActivity() {
        cancel();
        // A shut-down executor throws RejectedExecutionException on schedule, so scheduling is
        // skipped after shutdown.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread, not the main thread.
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // true interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }
}

/*
 * Adds two things to the standard pool: a way to let every idle thread, core threads included,
 * expire after a set time, and a termination check that logs the remaining work when diagnosing
 * shutdown.
 */
package com.common.android.utils.concurrent;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor whose idle threads, core ones included, end after the thread timeout.
 */
public class NdThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "NdThreadPoolExecutor";

    public NdThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * Idle threads end after timeout milliseconds.
     */
    public void setThreadTimeout(long timeout) {
        // Keep-alive is set before core time-out is enabled because ThreadPoolExecutor refuses to
        // enable it while keep-alive is zero. The timeout must therefore be positive, or one of
        // these calls throws IllegalArgumentException.
        setKeepAliveTime(timeout, TimeUnit.MILLISECONDS);
        allowCoreThreadTimeOut(true);
    }

    /**
     * Whether the pool has terminated; when not, logs what is still running or queued.
     */
    public boolean checkTerminatedAndLog() {
        boolean terminated = isTerminated();
        if (!terminated) {
            // The active and queued counts are the pool's approximate snapshots.
            Log.w(TAG, "pool not terminated: active=" + getActiveCount() + ", queued=" + getQueue().size());
        }
        return terminated;
    }
}

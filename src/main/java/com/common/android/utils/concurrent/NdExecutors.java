/*
 * Lazily holds one shared NdExecutorService and hands out its three pools. The getters and
 * wait4Quit lock the class, so a quit and a first creation cannot interleave. After a quit the
 * service reference is dropped, so the next getter builds a fresh one.
 */
package com.common.android.utils.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * The application's thread pools, made on first use and shut down by quit or wait4Quit.
 */
public final class NdExecutors {

    private static NdExecutorService sService;

    private NdExecutors() {
    }

    private static synchronized NdExecutorService getService() {
        if (sService == null) {
            sService = new NdExecutorService();
        }
        return sService;
    }

    public static ExecutorService getBackgroundThreadPool() {
        return getService().getBackgroundThreadPool();
    }

    public static ExecutorService getTinyHttpThreadPool() {
        return getService().getTinyHttpThreadPool();
    }

    public static ExecutorService getCachedThreadPool() {
        return getService().getCacheThreadPool();
    }

    /**
     * Shuts every pool down and waits for them; true when all have ended. The next use makes new
     * pools.
     */
    public static synchronized boolean wait4Quit(long timeout) {
        if (sService == null) {
            return true;
        }
        boolean quit = sService.awaitQuit(timeout);
        // Cleared even when waiting ran out, so later getters never return the old service's
        // pools.
        sService = null;
        return quit;
    }

    public static void quit() {
        wait4Quit(NdExecutorService.AWAIT_TERMINATION_SELF);
    }
}

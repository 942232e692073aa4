/*
 * Overrides only the choice of pool; execute and the main-thread callbacks are inherited. Because
 * getExecutor is package-private, only classes in this package can override it.
 */
package com.common.android.utils.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * NdTinyHttpAsyncTask whose doInBackground runs on the cached pool of NdExecutors.
 */
public abstract class NdCacheAsyncTask<Params, Progress, Result> extends NdTinyHttpAsyncTask<Params, Progress, Result> {

    @Override
    ExecutorService getExecutor() {
        return NdExecutors.getCachedThreadPool();
    }
}

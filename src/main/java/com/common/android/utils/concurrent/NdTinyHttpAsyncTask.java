/*
 * Runs doInBackground off the main thread and routes the results back. execute, on the calling
 * thread, runs onPreExecute, wraps the work in a FutureTask and submits it inside an
 * NdAbstractTask to the pool getExecutor names. When the future completes, done posts finish to a
 * shared main-looper Handler, which calls onCancelled or onPostExecute and marks the task
 * FINISHED. cancel sets a flag that finish and publishProgress check, and also cancels the future.
 */
package com.common.android.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like task whose doInBackground runs on the tiny-HTTP pool of NdExecutors. execute,
 * onPreExecute, onProgressUpdate, onPostExecute and onCancelled belong to the main thread.
 */
public abstract class NdTinyHttpAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static Handler sHandler;

    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private FutureTask<Result> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    ExecutorService getExecutor() {
        return NdExecutors.getTinyHttpThreadPool();
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // Before execute there is no future, so only the flag is set and false is returned. If the
        // task is executed afterwards, the work still runs, but finish reads the flag and calls
        // onCancelled.
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    public final NdTinyHttpAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A task runs only once; a second execute throws, even after the task has finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                // done runs on whichever thread completed or cancelled the future. A cancelled
                // future yields a null result, and because the flag is already set, finish calls
                // onCancelled.
                Result result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (CancellationException e) {
                    result = null;
                } catch (ExecutionException e) {
                    // Throwing here stops done before the post below, so neither callback runs and
                    // the status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                }
                final Result finalResult = result;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalResult);
                    }
                });
            }
        };
        // The wrapper has no type id, so a duplicate-checking pool never drops it.
        getExecutor().execute(new NdAbstractTask() {
            @Override
            public void run() {
                mFuture.run();
            }
        });
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped; progress posted earlier still reaches
        // onProgressUpdate on the main thread.
        if (!isCancelled()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}

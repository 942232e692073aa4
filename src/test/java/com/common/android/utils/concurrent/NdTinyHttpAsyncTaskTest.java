/*
 * Runs an NdTinyHttpAsyncTask that adds its two parameters. It checks that doInBackground ran on a
 * thread other than the test's main thread, and that onPostExecute got the sum on the main thread.
 */
package com.common.android.utils.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdTinyHttpAsyncTaskTest {

    /**
     * Robolectric's main looper runs posted work only when idled. This loop idles it and yields to
     * the pool thread in turn until the task reports FINISHED, and fails after five seconds.
     */
    private static void runUntilFinished(NdTinyHttpAsyncTask<?, ?, ?> task) {
        long end = System.currentTimeMillis() + 5000;
        while (task.getStatus() != NdTinyHttpAsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("task did not finish");
            }
            Thread.yield();
        }
    }

    @Test
    public void backgroundWorkRunsOnThePoolAndItsResultReachesTheMainThread() {
        final Thread main = Thread.currentThread();
        final Thread[] worker = new Thread[1];
        // onPostExecute writes both the result and whether it ran on the main thread, so the
        // single string "5true" proves both.
        final StringBuilder seen = new StringBuilder();
        NdTinyHttpAsyncTask<Integer, Void, Integer> task = new NdTinyHttpAsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                worker[0] = Thread.currentThread();
                // With 2 and 3 this returns 5.
                return params[0] + params[1];
            }

            @Override
            protected void onPostExecute(Integer result) {
                seen.append(result).append(Thread.currentThread() == main);
            }
        };

        task.execute(2, 3);
        runUntilFinished(task);

        assertEquals("5true", seen.toString());
        assertNotSame(main, worker[0]);
    }
}

/*
 * Runs a GenericTask whose background step publishes one progress value and sets its message. It
 * checks that a TaskAdapter listener hears pre-execute, progress and post-execute in that order,
 * along with the result and the message.
 */
package com.common.android.utils.task.genericTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericTaskTest {

    /**
     * Each callback is recorded as text, so a single assertion checks both their order and their
     * content.
     */
    private final List<String> calls = new ArrayList<String>();

    private final TaskListener listener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            calls.add("pre");
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {
            calls.add("progress " + param);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            calls.add("post " + result + " " + task.getMessage());
        }
    };

    @Test
    public void listenerHearsEachStageWithTheResult() throws Exception {
        GenericTask task = new GenericTask() {
            @Override
            protected TaskResult _doInBackground(TaskParams... params) {
                // getInt parses the stored text "3" as a number.
                publishProgress(params[0].getInt("count"));
                message = params[0].getString("name");
                return TaskResult.OK;
            }
        };
        task.setListener(listener);
        TaskParams params = new TaskParams();
        params.put("count", "3");
        params.put("name", "done");

        task.execute(params);
        // get waits for the background step. Callbacks that reach the main thread run only when
        // idle drains Robolectric's main looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[pre, progress 3, post OK done]", calls.toString());
    }
}

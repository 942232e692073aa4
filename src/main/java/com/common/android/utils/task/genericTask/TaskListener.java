/*
 * Each callback receives the task itself, so one listener can serve several GenericTasks.
 */
package com.common.android.utils.task.genericTask;

/**
 * Callbacks of a GenericTask, all run on the UI thread.
 */
public interface TaskListener {
	String getName();

	void onPreExecute(GenericTask task);

	void onPostExecute(GenericTask task, TaskResult result);

	void onProgressUpdate(GenericTask task, Object param);

	void onCancelled(GenericTask task);
}

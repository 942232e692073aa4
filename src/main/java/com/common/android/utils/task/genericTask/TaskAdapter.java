/*
 * Gives every TaskListener method an empty body and an empty-string name, so a subclass overrides
 * only the stages it reacts to.
 */
package com.common.android.utils.task.genericTask;

/**
 * TaskListener whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
public abstract class TaskAdapter implements TaskListener {

	public String getName() {
		return "";
	}

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}
}

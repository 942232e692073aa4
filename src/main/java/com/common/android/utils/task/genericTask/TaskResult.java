/*
 * The five outcomes a task returns from _doInBackground; each one reaches the listener through
 * onPostExecute.
 */
package com.common.android.utils.task.genericTask;

/**
 * Outcome of a GenericTask, handed to its listener's onPostExecute.
 */
public enum TaskResult {
	OK, FAILED, No_RESULT, CANCELLED, IO_ERROR
}

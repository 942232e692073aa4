/*
 * Lets a subclass write only _doInBackground, which runs on the worker thread. The pre, post,
 * progress and cancel stages are forwarded to at most one TaskListener. setListener must be called
 * before execute, or the onPreExecute stage has already passed. With no listener set, every stage
 * is skipped.
 */
package com.common.android.utils.task.genericTask;

import android.os.AsyncTask;

/**
 * AsyncTask that runs _doInBackground and reports each stage to its TaskListener.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener = null;

	/**
	 * Public and set from anywhere; GenericTask itself never reads it.
	 */
	public String message;

	public Object paraData;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	public void setListener(TaskListener taskListener) {
		mListener = taskListener;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first published value reaches the listener; a publishProgress call with no
		// values is dropped.
		if (mListener != null && values != null && values.length > 0) {
			mListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute for a cancelled run, so a listener sees
		// only one of the two.
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}

/*
 * A subclass returns 0 from doInBackground for success or a nonzero code otherwise, and may append
 * text to mErrorMsg while it runs. onPostExecute closes the dialog before choosing doSuccess or
 * doFail, so those run with the dialog gone. Outside a live Activity no dialog is shown, but the
 * same success and failure flow still runs.
 */
package com.common.android.utils.task.progressTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * AsyncTask that shows a wait dialog with the given message while doInBackground runs. A result
 * of 0 calls doSuccess; any other calls doFail, which by default shows mErrorMsg or, when that is
 * empty, the string resource the result names.
 */
public abstract class ProgressTask extends AsyncTask<Void, Integer, Integer> {

	protected Context mContext;
	/**
	 * When a subclass fills this, doFail shows it in place of the resource named by the result
	 * code.
	 */
	protected StringBuilder mErrorMsg = new StringBuilder();
	private String mMessage;
	private ProgressDialog mDialog;

	public ProgressTask(Context context, int resId) {
		this(context, context.getString(resId));
	}

	public ProgressTask(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// mDialog stays null for a non-Activity or finishing context, and onPostExecute then skips
		// the dismiss.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mDialog = ProgressDialog.show(mContext, null, mMessage, true, false);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			// dismiss can throw IllegalArgumentException when the window is no longer attached.
			// The exception is logged so the result still reaches doSuccess or doFail.
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (result != null && result == 0) {
			doSuccess();
		} else {
			// A null result is mapped to -1, a negative code, so doFail looks up no resource for
			// it.
			doFail(result == null ? -1 : result);
		}
	}

	protected abstract void doSuccess();

	protected void doFail(int result) {
		String msg = mErrorMsg.toString();
		// Only positive codes are tried as string resource ids. For -1 or another negative code,
		// the toast shows mErrorMsg or nothing.
		if (TextUtils.isEmpty(msg) && result > 0) {
			try {
				msg = mContext.getString(result);
			} catch (Resources.NotFoundException e) {
				// A code that names no string resource ends with no toast at all.
				msg = null;
			}
		}
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

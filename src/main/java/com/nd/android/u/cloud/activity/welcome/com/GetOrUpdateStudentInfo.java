/*
 * Runs the student-info request off the main thread as an AsyncTask. onPreExecute may show a
 * progress dialog, and doInBackground sends the first parameter through UpdateStudentInfo.
 * onPostExecute, back on the main thread, closes the dialog and then either calls success() or
 * reports the failure. Subclasses override success() for what follows.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.interfaces.VerifyObject;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;

/**
 * Sends the student's info (or none, which only fetches it) through UpdateStudentInfo; a success
 * lands in WelcomeInfo and calls success(). With isShowDialog a progress dialog shows meanwhile and
 * a failure is told in a toast.
 */
public class GetOrUpdateStudentInfo extends AsyncTask<UpdateStudentInfo.UpdateStudentInfoReqParams, Void, ResolvedBusinessResponse> {

	protected Activity mActivity;
	private boolean mIsShowDialog;
	private ProgressDialog mPD;

	public GetOrUpdateStudentInfo(Activity activity, boolean isShowDialog) {
		mActivity = activity;
		mIsShowDialog = isShowDialog;
	}

	@Override
	protected void onPreExecute() {
		if (mIsShowDialog) {
			// Indeterminate and not cancelable, so the user waits until the reply is handled.
			mPD = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.modify_success_please_waiting), true, false);
		}
	}

	@Override
	protected ResolvedBusinessResponse doInBackground(UpdateStudentInfo.UpdateStudentInfoReqParams... params) {
		UpdateStudentInfo update = new UpdateStudentInfo();
		// Only params[0] is sent, so execute needs at least one argument.
		return update.resolveResponse(update.communicate(mActivity, params[0], null));
	}

	@Override
	protected void onPostExecute(ResolvedBusinessResponse result) {
		// Dismissed before either branch runs, so the dialog never outlives this step.
		if (mPD != null && mPD.isShowing()) {
			mPD.dismiss();
		}
		if (result.getResolvedResult() == ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS) {
			success();
		} else if (mIsShowDialog) {
			VerifyObject object = result.getBusinessResponseObj();
			if (object instanceof UpdateStudentInfo.UpdateStudentInfoFailedResponse && object.isObjectValid()) {
				ToastUtils.display(mActivity, ((UpdateStudentInfo.UpdateStudentInfoFailedResponse) object).mErrorMsg);
			} else {
				ToastUtils.display(mActivity, R.string.network_error);
			}
		}
	}

	/** Called on the main thread once the server has taken the info. */
	public void success() {
	}
}

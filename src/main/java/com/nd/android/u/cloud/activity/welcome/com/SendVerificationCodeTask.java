/*
 * Sends a bind-phone verification code in the background while a progress dialog is shown.
 * onPreExecute opens the dialog on the UI thread. doInBackground builds SendMessageCode request
 * params from the given phone and performs the request. onPostExecute closes the dialog and passes
 * the boolean result to the listener if there is one.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nd.android.u.cloud.activity.welcome.com.SendMessageCode.SendMessageCodeReqParams;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse.ResponseResolvedResult;
import com.nd.rj.common.serverinterfaces.ServerInterface;

public class SendVerificationCodeTask extends AsyncTask<String, Void, Boolean>
{
	public static interface SendVerificationCodeResult
	{
		public void sendResult(boolean result);
	}
	private Context mCtx;
	private SendVerificationCodeResult mListener;
	private ProgressDialog mPD;
	public SendVerificationCodeTask(Context ctx, SendVerificationCodeResult listener)
	{
		mCtx = ctx;
		mListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		mPD = ProgressDialog.show(mCtx, null, mCtx.getString(R.string.nd_send_sccode));
	}
	@Override
	protected Boolean doInBackground(String... params) {
		SendMessageCodeReqParams sendMessageCodeReqParams = new SendMessageCodeReqParams();
		// The phone number must be the first execute argument; calling execute with none throws
		// ArrayIndexOutOfBoundsException here.
		sendMessageCodeReqParams.mPhone = params[0];
		sendMessageCodeReqParams.mType = SendMessageCodeReqParams.TYPE_BIND_PHONE;
		ServerInterface sendMessageCode = new SendMessageCode();
		// No URL params are passed, because all request data goes in the JSON body.
		OriginalHttpResponse oriResponse = sendMessageCode.communicate(mCtx, null, sendMessageCodeReqParams);
		// A 200 reports true only when its msg resolves as a business success.
		return oriResponse.getStatusCode() == 200 && sendMessageCode.resolveResponse(oriResponse)
				.getResolvedResult() == ResponseResolvedResult.S_BUSINESS_SUCCESS;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// mPD was set in onPreExecute, which AsyncTask runs before this method, so it is non-null
		// here.
		mPD.cancel();
		if(mListener != null)
		{
			mListener.sendResult(result);
		}
	}
}

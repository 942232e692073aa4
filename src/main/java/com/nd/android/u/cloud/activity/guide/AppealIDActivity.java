/*
 * Form for appealing an identity check. The account and ID arrive pre-filled from the intent, and
 * the user adds a phone number and an optional specialty. The header's right button validates the
 * fields and sends the appeal in AppealTask. On success it opens ManualResultActivity with type 2
 * and finishes with RESULT_OK; otherwise it shows the server's message or a generic error.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.jobnumber.ReqAppeal;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealIDActivity extends HeaderActivity implements  View.OnTouchListener{
	
	private EditText mEtAccount;
	private EditText mEtId;
	private EditText mEtPhone;
	private EditText mEtSpecial;
	private InputMethodManager mImm;
	/**
	 * Must match both the HTTP status and the JSON "code" field for an appeal to count as
	 * successful.
	 */
	private final int SUCCESS_CODE = 200;
	
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appeal_id);
		mImm = (InputMethodManager) AppealIDActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_appeal_title);
		return super._onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponentValue();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		// Touching the background hides the soft keyboard; onTouch returns false, so the event is
		// not consumed.
		findViewById(R.id.ll_appeal_bg).setOnTouchListener(this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		((TextView) findViewById(com.nd.rj.common.R.id.header_btn_right)).setText(getResources().getString(R.string.identitycheck_submit));
        findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
        findViewById(com.nd.rj.common.R.id.header_btn_right).setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
        mEtAccount = (EditText) findViewById(R.id.et_appeal_name);
        mEtId = (EditText) findViewById(R.id.et_appeal_id);
        mEtPhone = (EditText) findViewById(R.id.et_appeal_phone);
        mEtSpecial = (EditText) findViewById(R.id.et_appeal_specialty);
        // The account and ID come from the intent extras, so focus goes straight to the phone
        // field.
        mEtAccount.setText(getIntent().getStringExtra("account"));
        mEtId.setText(getIntent().getStringExtra("id"));
        mEtPhone.requestFocus();
	}
	
	@Override
	protected void leftBtnHandle() {
		// Hides the keyboard, using the account field's window token, before the base class
		// handles the back button.
		if ( mImm.isActive() ) {
	        mImm.hideSoftInputFromWindow(mEtAccount.getWindowToken(), 0);
		}
		super.leftBtnHandle();
	}
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		String strName = mEtAccount.getText().toString().trim();
		if ( TextUtils.isEmpty(strName) ) {
			NdLoginComFun.ShowToast(AppealIDActivity.this, R.string.please_input_name);
		} else {
			String strId = mEtId.getText().toString().trim();
			if ( TextUtils.isEmpty(strId) ) {
				NdLoginComFun.ShowToast(AppealIDActivity.this, R.string.identitycheck_id_hint_please);
			} else {
				String strPhone = mEtPhone.getText().toString().trim();
				if ( TextUtils.isEmpty(strPhone) ) {
					NdLoginComFun.ShowToast(AppealIDActivity.this, R.string.identitycheck_phone_hint_please);
				} else {
					if ( ! CommUtil.isMobile(strPhone) ) {
						NdLoginComFun.ShowToast(AppealIDActivity.this, R.string.joinorg_err_phone);
					} else {
						if ( CommUtil.JudgeNetWorkStatus(this) ) {
							ReqAppeal.AppealRequestParams requestParams = new ReqAppeal.AppealRequestParams();
							requestParams.mIdcardno = strId;
							requestParams.mUsername = strName;
							// The same type value, 2, is passed as the "type" extra to
							// ManualResultActivity on success.
							requestParams.mType = 2;
							requestParams.mPhone = strPhone;
							requestParams.mSpecialty = mEtSpecial.getText().toString().trim();
							AppealTask appealTask = new AppealTask();
							appealTask.execute(requestParams);
						} else {
							NdLoginComFun.ShowToast(this, R.string.login_offline_tip);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.ll_appeal_bg: {
				if ( mImm.isActive() ) {
			        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;
		}
		return false;
	}
	
	private class AppealTask extends AsyncTask<ReqAppeal.AppealRequestParams, Void, OriginalHttpResponse> {
		private ProgressDialog mPD;

		@Override
		protected void onPreExecute() {
			mPD = ProgressDialog.show(AppealIDActivity.this, null, 
					getString(R.string.nd_appeal_logining));
		}

		@Override
		protected OriginalHttpResponse doInBackground(
				ReqAppeal.AppealRequestParams... params) {
			ServerInterface request = new ReqAppeal();
			return request.communicate(AppealIDActivity.this, null, params[0]);
		}

		@Override
		protected void onPostExecute(OriginalHttpResponse result) {
			Activity activity = AppealIDActivity.this;
			if ( activity.isFinishing() )
				return;
			mPD.cancel();
			// Success needs all three: parseable JSON, HTTP 200 and "code" 200. A null result
			// fails, and a missing "code" reads as 0 and fails. For example, status 200 with
			// {"code":500,"msg":"x"} shows a toast of "x".
			boolean bSuc = true;
			int codeStatus = SUCCESS_CODE;
			int errCode = 0;
			if ( null != result ) {
				codeStatus = result.getStatusCode();
				try {
					final JSONObject json = new JSONObject(result.getResponseContent());
					errCode = json.optInt("code");
				} catch (JSONException e) {
					bSuc = false;//语句错误不判为成功
					e.printStackTrace();
				}
			} else {
				bSuc = false;
			}
			
			if ( bSuc && codeStatus == SUCCESS_CODE && errCode == SUCCESS_CODE ) {
				Intent intent = new Intent(AppealIDActivity.this, ManualResultActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				activity.setResult(RESULT_OK);
				activity.finish();
			} else {
				// The body is parsed again only to get "msg"; an empty message or unparseable body
				// shows the generic appeal error instead.
				String errorMsg = null;
				if ( null != result ) {
					try {
						final JSONObject json = new JSONObject(result.getResponseContent());
						errorMsg = json.optString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (TextUtils.isEmpty(errorMsg)) {
					NdLoginComFun.ShowToast(activity, R.string.nd_id_appeal_unknow_error);
				} else {
					NdLoginComFun.ShowToast(activity, errorMsg);
				}
			}
		}
	} 
}

/*
 * Collects a name, ID number, mobile phone and optional specialty for a manual identity review and
 * submits them as an appeal request. The name and ID are prefilled from the "account" and "id"
 * intent extras. The header's right button checks the inputs in order (name, ID, a non-empty
 * mobile-shaped phone, then network) and stops at the first failure with a toast. If every check
 * passes it runs AppealTask, which sends the request off the UI thread. When both the HTTP status
 * and the JSON "code" are 200, the task opens ManualResultActivity with type 1, sets RESULT_OK and
 * finishes; otherwise it toasts the server's "msg" or a generic error.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.jobnumber.ReqAppeal;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人工审核
 */
public class ManualReviewActivity extends HeaderActivity implements View.OnTouchListener {

	/**
	 * Compared against both the HTTP status and the JSON "code" field; both must match for
	 * success.
	 */
	private final int SUCCESS_CODE = 200;

	private EditText mEtAccount;
	private EditText mEtId;
	private EditText mEtPhone;
	private EditText mEtSpecial;
	private TextView mTv_manual_review_school;
	private InputMethodManager mImm;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manual_review);
		// Must be set before leftBtnHandle or onTouch run, since both call it without a null
		// check.
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_check_manual_title);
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
		// Touching the background hides the soft keyboard; see onTouch.
		findViewById(R.id.ll_manual_review_bg).setOnTouchListener(this);
		mTv_manual_review_school = (TextView) findViewById(R.id.tv_manual_review_school);
		mTv_manual_review_school.setText(XYExtentConfig.MAIN_IDENTITYCHECK_UNIT);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		((TextView) findViewById(com.nd.rj.common.R.id.header_btn_right))
				.setText(getResources().getString(R.string.identitycheck_submit));
		findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
		findViewById(com.nd.rj.common.R.id.header_btn_right)
				.setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
		mEtAccount = (EditText) findViewById(R.id.et_manual_review_name);
		mEtId = (EditText) findViewById(R.id.et_manual_review_id);
		mEtPhone = (EditText) findViewById(R.id.et_manual_review_phone);
		mEtSpecial = (EditText) findViewById(R.id.et_manual_review_specialty);

		mEtAccount.setText(getIntent().getStringExtra("account"));
		mEtId.setText(getIntent().getStringExtra("id"));
		// Focus goes to the phone field, the first field not filled from the extras.
		mEtPhone.requestFocus();
	}

	@Override
	protected void leftBtnHandle() {
		// Hides the keyboard before the base class handles leaving the screen.
		if (mImm.isActive()) {
			mImm.hideSoftInputFromWindow(mEtAccount.getWindowToken(), 0);
		}
		super.leftBtnHandle();
	}

	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		String strName = mEtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(strName)) {
			NdLoginComFun.ShowToast(this, R.string.please_input_name);
			return;
		}

		String strId = mEtId.getText().toString().trim();
		if (TextUtils.isEmpty(strId)) {
			NdLoginComFun.ShowToast(this, R.string.identitycheck_id_hint_please);
			return;
		}

		String strPhone = mEtPhone.getText().toString().trim();

		if (TextUtils.isEmpty(strPhone)) {
			NdLoginComFun.ShowToast(this, R.string.identitycheck_phone_hint_please);
			return;
		} else if (!CommUtil.isMobile(strPhone)) {
			NdLoginComFun.ShowToast(this, R.string.joinorg_err_phone);
			return;
		}
		// The network check comes after the field checks, so input errors are still reported while
		// offline.
		if (!CommUtil.JudgeNetWorkStatus(ManualReviewActivity.this)) {
			NdLoginComFun.ShowToast(this, R.string.login_offline_tip);
			return;
		}
		// 组装请求参数
		ReqAppeal.AppealRequestParams requestParams = new ReqAppeal.AppealRequestParams();
		requestParams.mIdcardno = strId;
		requestParams.mUsername = strName;
		// Every request sent from this screen uses type 1.
		requestParams.mType = 1;
		requestParams.mPhone = strPhone;
		// Specialty is not checked and may be sent empty.
		requestParams.mSpecialty = mEtSpecial.getText().toString().trim();
		// 提交数据
		new AppealTask().execute(requestParams);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.ll_manual_review_bg:
				if (mImm.isActive()) {
					mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			break;
		}

		// Returning false does not consume the touch, so other handling of the event still goes
		// on.
		return false;
	}

	/**
	 * 提交人工审核申请
	 */
	private class AppealTask extends AsyncTask<ReqAppeal.AppealRequestParams, Void, OriginalHttpResponse> {

		private ProgressDialog mPD;

		protected void onPreExecute() {
			// This show overload gives a non-cancelable dialog, so the user cannot interact until
			// onPostExecute cancels it.
			mPD = ProgressDialog.show(ManualReviewActivity.this, null, getString(R.string.nd_appeal_logining));
		}

		@Override
		protected OriginalHttpResponse doInBackground(ReqAppeal.AppealRequestParams... params) {
			ServerInterface request = new ReqAppeal();
			// Only the first parameter object is sent; a null response is handled in
			// onPostExecute.
			return request.communicate(ManualReviewActivity.this, null, params[0]);
		}

		@Override
		protected void onPostExecute(OriginalHttpResponse result) {
			// Skips all UI work when the activity is already finishing.
			if (isFinishing()) {
				return;
			}
			mPD.cancel();
			// Zero defaults mean a null result skips the success branch and ends in the generic
			// error toast.
			int statusCode = 0;
			int code = 0;
			String errorMsg = null;

			if (result != null) {
				statusCode = result.getStatusCode();

				try {
					JSONObject json = new JSONObject(result.getResponseContent());
					code = json.optInt("code");
					// Status 200 with code 200 succeeds; status 200 with code 500 falls to the
					// else branch and shows the server's msg.
					if (statusCode == SUCCESS_CODE && code == SUCCESS_CODE) {
						Intent intent = new Intent(ManualReviewActivity.this, ManualResultActivity.class);
						intent.putExtra(ManualResultActivity.INIT_TYPE, 1);
						ManualReviewActivity.this.startActivity(intent);
						// Tells the caller that started this screen for a result that the appeal
						// was accepted.
						setResult(Activity.RESULT_OK);
						finish();
						return;
					} else {
						errorMsg = json.optString("msg");
					}
				} catch (JSONException e) {
					// A body that is not valid JSON leaves errorMsg null, so the generic error
					// toast follows.
					e.printStackTrace();
				}
			}
			// 显示错误信息
			Context context = ManualReviewActivity.this;
			// An empty or missing "msg" also falls back to the generic error string.
			if (TextUtils.isEmpty(errorMsg)) {
				NdLoginComFun.ShowToast(context, R.string.nd_appeal_unknow_error);
			} else {
				NdLoginComFun.ShowToast(context, errorMsg);
			}

		}

	}

}

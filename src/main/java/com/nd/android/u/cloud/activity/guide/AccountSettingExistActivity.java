/*
 * Binds an identity, given as the "account" and "id" extras of the starting intent, to an existing
 * account that the user proves by typing its name, password and, when shown, a captcha. The
 * header's right button validates the input and starts BindTask. That task logs in, sends the bind
 * request under the new session, runs a user check and, on success, switches the app over to the
 * new user. onPostExecute then branches on the type of the task's result: a String becomes a
 * toast, and a successful bind response opens the next screen.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.utils.StackManager;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.activity.LoginForgetPasswordActivity;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.LoginParam;
import com.nd.rj.common.login.jobnumber.CaptchaWidget;
import com.nd.rj.common.login.jobnumber.ReqBind;
import com.nd.rj.common.login.jobnumber.ReqUserCheck;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingExistActivity extends HeaderActivity implements View.OnTouchListener {
	
	private EditText mEtName;
	private EditText mEtPws;
	private InputMethodManager mImm;
	/**
	 * Bundle keys used by onSaveInstanceState and read back in _onCreate, so the trimmed name and
	 * password survive re-creation.
	 */
	private final String NAME = "name";
	private final String PSW = "psw";
	/**
	 * Compared both with the HTTP status and with the "code" field inside the JSON body.
	 */
	private final int SUCCESS_CODE = 200;
	protected CaptchaWidget mCaptcha;
	/**
	 * Passed to the first normalLogin call and then cleared, so later attempts from this activity
	 * instance log in without re-initialising.
	 */
	private boolean isNeedReInit = true;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_setting_exist);
		mImm = (InputMethodManager) AccountSettingExistActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_account_setting);
		// Restores the fields after re-creation; onSaveInstanceState saves the password alongside
		// the name.
		if ( null != savedInstanceState ) {
			mEtPws.setText(savedInstanceState.getString(PSW));
			mEtName.setText(savedInstanceState.getString(NAME));
		}
		//验证码返回
		NdMiscCallbackListener.setOnGetCheckcodeListener(new NdMiscCallbackListener.IGetCheckcodeListener() {
			@Override
			public void onGetCheckcodeFinish(Drawable checkcode) {
				mCaptcha.showCaptcha(checkcode);
			}
		});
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
		mEtName = (EditText) findViewById(R.id.et_account_setting_name);
		mEtPws = (EditText) findViewById(R.id.et_account_setting_psw);
		TextView tvNorAccount = (TextView) findViewById(R.id.tv_account_setting_nor);
		TextView tvForget = (TextView) findViewById(R.id.tv_account_setting_forget);
		
		//下划线
		CharSequence strNorAccount = tvNorAccount.getText();
		SpannableString ssNorAccount = new SpannableString(strNorAccount);
		ssNorAccount.setSpan(new UnderlineSpan(), 0, strNorAccount.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNorAccount.setText(ssNorAccount);
		
		CharSequence strForget = tvForget.getText();
		SpannableString ssForget = new SpannableString(strForget);
		ssForget.setSpan(new UnderlineSpan(), 0, strForget.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvForget.setText(ssForget);
		mCaptcha = (CaptchaWidget) findViewById(R.id.captcha_container);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		((TextView) findViewById(com.nd.rj.common.R.id.header_btn_right)).setText(getResources().getString(R.string.identitycheck_account_done));
        findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
        findViewById(com.nd.rj.common.R.id.header_btn_right).setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
        
        // Touching the background hides the soft keyboard; see onTouch.
        findViewById(R.id.ll_account_setting_bg).setOnTouchListener(this);
	}
	
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		String strName = mEtName.getText().toString().trim();
		if ( TextUtils.isEmpty(strName) ) {
			NdLoginComFun.ShowToast(AccountSettingExistActivity.this, R.string.please_input_account);
		} else {
			String strPsw = mEtPws.getText().toString().trim();
			if ( TextUtils.isEmpty(strPsw) ) {
				NdLoginComFun.ShowToast(AccountSettingExistActivity.this, R.string.please_input_psw);
			} else {
				String captcha = mCaptcha.getCaptchaText();
				
				if (mCaptcha.isShow() && TextUtils.isEmpty(captcha)) {
					NdLoginComFun.ShowToast(AccountSettingExistActivity.this, com.nd.rj.common.R.string.nd_hint_checkcode);
				} else if ( CommUtil.JudgeNetWorkStatus(this) ) {
					LoginParam param = new LoginParam();
					param.account = strName;
					param.pwd = strPsw;
					param.captcha = captcha;
					
					ReqBind.BindRequestParams requestParams = new ReqBind.BindRequestParams();
					// The identity to bind comes from the intent extras, not from the typed
					// fields, which only authenticate the existing account.
					requestParams.mUsername = getIntent().getStringExtra("account");
					requestParams.mIdcardno = getIntent().getStringExtra("id");
					
					BindTask task = new BindTask(param);
					task.execute(requestParams);
				} else {
					new DlgNetworkError(this).show();
				}
			}
		}
	}
	
	/**
	 * The "nor" label simply finishes this screen; the "forget" label opens the password-reset
	 * page.
	 */
	public void dealOnClickAccSetting(View view) {
		switch(view.getId()) {
			case R.id.tv_account_setting_nor: {
				finish();
			}
			break;
			case R.id.tv_account_setting_forget: {//忘记密码
				onClickForgetPassword();
			}
			break;
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(NAME, mEtName.getText().toString().trim());
        outState.putString(PSW, mEtPws.getText().toString().trim());
    }
	
	private void onClickForgetPassword() {
		String strAccount = mEtName.getText().toString().trim();
		if ( TextUtils.isEmpty(strAccount) ) {
			NdLoginComFun.ShowToast(AccountSettingExistActivity.this, R.string.please_input_account);
		} else {
			StringBuffer sbUrl = new StringBuffer();
			if (CommUtil.isNumeric(strAccount)) {
				sbUrl.append("https://account.example/uaplogin/forget/phone?appid=APP_ID&returnurl=https://portal.example/sso?url=https://desk.portal.example/&username=");
			} else {
				sbUrl.append("https://account.example/uaplogin/forget/email?appid=APP_ID&returnurl=https://portal.example/sso?url=https://desk.portal.example/&username=");
			}
			sbUrl.append(strAccount);
			Intent intentToOpenUrl = new Intent(AccountSettingExistActivity.this, LoginForgetPasswordActivity.class);
			intentToOpenUrl.putExtra("url", sbUrl.toString());
			startActivity(intentToOpenUrl);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.ll_account_setting_bg: {
				if ( mImm.isActive() ) {
			        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}
	
	/**
	 * The result is an Object: a String message for onPostExecute to show as a toast, or the bind
	 * response when the whole chain succeeds. Null ends up in the unknown-error toast.
	 */
	private class BindTask extends AsyncTask<ReqBind.BindRequestParams, Void, Object> {
		private LoginParam mParam;
		/**
		 * Set on the background thread and read in onPostExecute to choose between the main screen
		 * and WelcomeActivity.
		 */
		private boolean mHasGuide;
		public BindTask(LoginParam param) {
			mParam = param;
		}
		private ProgressDialog mPD;

		@Override
		protected void onPreExecute() {
			mPD = ProgressDialog.show(AccountSettingExistActivity.this, null, getString(R.string.identitycheck_loading));
		}

		@Override
		protected Object doInBackground(ReqBind.BindRequestParams... params) {
			StringBuffer sb = new StringBuffer("");
			// normalLogin writes its failure text into sb; sb is returned at the end when login
			// fails or the bind fails with no message.
			boolean res = LoginInterfaceManager.normalLogin(AccountSettingExistActivity.this, isNeedReInit, mParam, sb);
			if ( isNeedReInit )
				isNeedReInit = false;
			if ( res ) {
				final Activity activity = AccountSettingExistActivity.this;
				IGetUserInfo iUser = LoginInterfaceManager.getIUser(activity);
				ServerInterface request = new ReqBind();
				// Puts the fresh session id on the shared HTTP request object before the bind
				// request is sent.
				OapHttpRequest.getInstance(activity).setSid(iUser.getSid());
				OriginalHttpResponse response = request.communicate(activity, null, params[0]);
				
				// A bind counts as successful only with HTTP 200, a JSON "code" of 200 and a
				// readable "oap_uid"; see getOapUid.
				if (isBindSuccess(response)) {
					long oapUid = getOapUid(response);
					// 以前登陆的是绑定之前的用户的uapId和sid，现重新用uapId和sid登录
					ReqUserCheck.UserCheckRequestParams requestParams = new ReqUserCheck.UserCheckRequestParams();
                    requestParams.mClentInfo = "";
					requestParams.mUapSid = iUser.getSid();
                    ServerInterface userCheckRequest = new ReqUserCheck();
                    OriginalHttpResponse userCheckResult = userCheckRequest.communicate(activity, null, requestParams);
                    if ( userCheckResult.getStatusCode() == SUCCESS_CODE ) {
                    	// The steps that follow run in this order: the new user is stored, then
                    	// old data is cleared, then IM login and sync and the profile preload
                    	// start, all after the wait for the earlier threads.
                    	ApplicationVariable.INSTANCE.setIUser(iUser);
                    	//等待上次切换推送，拉取的线程结束
                    	if ( !NdExecutors.wait4Quit(5000) ) {
                    		//如果超时
                    	}
                    	//切换用户清除数据重新加载
                    	Utils.switchUserClearData(AccountSettingExistActivity.this);
                    	//触发IM登录以及同步过程
                    	Utils.startIMSRelative();
                    	//登录成功初始化姓名 头像 通知栏
                    	Utils.preloadWhenSuccessfulLogin();
                    	
                    	// 判断是否要进入智能向导
                    	OapFriendRecommendCom com = new OapFriendRecommendCom();
                    	OapUser studentInfo = com.getStudentInfo(oapUid);
                    	// A null student record leaves mHasGuide false, so onPostExecute goes to
                    	// WelcomeActivity.
                    	if (studentInfo != null) {
                    		mHasGuide = studentInfo.getGuideFlag();
                    		if (mHasGuide) {
                    			Utils.setGuideFlag(activity, true, oapUid);
                    		}
                    	}
                    } else {
                    	// A failed user check returns the server's "msg". Unparseable JSON returns
                    	// null, which onPostExecute turns into the unknown-error toast.
                    	try {
                    		JSONObject jObject = new JSONObject(userCheckResult.getResponseContent());
	                    	return jObject.optString("msg");
                    	} catch (JSONException e) {
                    		return null;
						}
                    	
                    }
                    // Returns the bind response itself; onPostExecute checks it again with
                    // isBindSuccess before navigating.
                    return response;
				} else if ( null != response ){
					// 绑定失败时显示服务端返回的提示
					String errorMsg = getBindErrorMsg(response.getResponseContent());
					// An empty or missing message falls through to sb, the login text.
					if (!TextUtils.isEmpty(errorMsg)) {
						return errorMsg;
					}
				}
			}
			return sb.toString();
		}

		@Override
		protected void onPostExecute(Object result) {
			Activity activity = AccountSettingExistActivity.this;
			// If the activity is already finishing, nothing is shown, and the progress dialog is
			// not cancelled either.
			if ( activity.isFinishing() )
				return;
			mPD.cancel();
			if (result instanceof String) {
				NdLoginComFun.ShowToast(activity, (String)result);
			} else if (result instanceof Integer) {
				int resId = (Integer) result;
				NdLoginComFun.ShowToast(activity, resId);
			} else {
				if (result instanceof OriginalHttpResponse) {
					// Clears the activity stack for any response object, before checking whether
					// the bind succeeded.
					StackManager.closeActivitys();
					if (isBindSuccess((OriginalHttpResponse) result)) {
						SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
						if (mHasGuide) {
							Utils.lunchMainLifeActivity(AccountSettingExistActivity.this);
						} else {
							// 跳转到提示已完善资料是否进入智能向导Activity
							goTo(WelcomeActivity.class);
						}
						// RESULT_OK tells the caller the bind completed.
						activity.setResult(RESULT_OK);
						activity.finish();
						return;
					}
				}
				// Reached for null and for a response that is not a successful bind.
				NdLoginComFun.ShowToast(activity, R.string.nd_set_bind_unknow_error);
			}
		}

		private boolean isBindSuccess(OriginalHttpResponse response) {
			return getOapUid(response) != -1;
		}

		/**
		 * Returns -1 for a null response, a non-200 status, a "code" other than 200, or a missing
		 * or invalid "oap_uid". For example, {"code":200,"oap_uid":123} with status 200 yields
		 * 123.
		 */
		private long getOapUid(OriginalHttpResponse response) {
			if (response != null && response.getStatusCode() == SUCCESS_CODE) {
				try {
					JSONObject json = new JSONObject(response.getResponseContent());
					int code = json.optInt("code");
					if (code == SUCCESS_CODE) {
						return json.getLong("oap_uid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return -1;
		};
		
		/**
		 * Returns "" when the body is not JSON or has no "msg", which makes doInBackground fall
		 * back to the login text.
		 */
		private String getBindErrorMsg(String response) {
			String msg = "";
			try {
				JSONObject obj = new JSONObject(response);
				msg = obj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msg;
		}
		
	}
}

/*
 * Collects a new account name and password, checks them on the device, and registers the account
 * with a background request. On success it logs the new user in and moves to the next screen.
 * rightBtnHandle validates the fields and then runs RegisterTask. The task registers, confirms the
 * session, replaces the stored user, binds it through doAfterLogin, and hands one typed result to
 * onPostExecute. mStrAccount and mStrID come from the launching intent and go both into the
 * register request and to AccountSettingExistActivity. A RESULT_OK from that screen also closes
 * this one with RESULT_OK.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.utils.StackManager;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.http.HttpComExt;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.jobnumber.ReqRegister;
import com.nd.rj.common.login.jobnumber.ReqUserCheck;
import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.activity.WebViewActivity;

import ims.utils.CommUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号设置（创建）
 *
 */
public class AccountSettingActivity extends HeaderActivity implements View.OnTouchListener{
	/**
	 * Name, password and repeat-password inputs. They are read trimmed in rightBtnHandle and kept
	 * across recreation under the NAME, PSW and PSW_AGAIN keys.
	 */
	private EditText mEtName;
	private EditText mEtPws;
	private EditText mEtPwsAgain;
	
	/**
	 * Taken from the intent extras "id" and "account". They are sent as mIdcardno and mUsername in
	 * the register request and forwarded to AccountSettingExistActivity.
	 */
	private String mStrID;
	private String mStrAccount;
	
	private InputMethodManager mImm;
	
	private final String NAME = "name";
	private final String PSW = "psw";
	private final String PSW_AGAIN = "psw2";
	
	/**
	 * Request code for AccountSettingExistActivity, matched in onActivityResult.
	 */
	private final int REQ_EXIST = 100;
	
	/**
	 * SUCCESS_CODE is used both as the HTTP status and as the JSON "code" that means success.
	 * EXIST_CODE is the JSON code that RegisterTask returns as an Integer so the UI can show the
	 * "already exists" tip.
	 */
	private final int SUCCESS_CODE = 200;
	private final int EXIST_CODE = 419;

	/**
	 * Inclusive bounds on the trimmed length. A password of 6 to 12 characters passes; 5 or 13
	 * characters fail.
	 */
	private final int PSW_LENGTH_MIN = 6;
	private final int PSW_LENGTH_MAX = 12;
	
	/**
	 * Inclusive bounds as well. For example, "abc" has length 3 and is rejected before the
	 * character check runs.
	 */
	private final int NAME_LENGTH_MIN = 4;
	private final int NAME_LENGTH_MAX = 70;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_setting);
		
		mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initComponent();
		
		initEvent();
		//标题设置 名称
        setActivityTitle(R.string.identitycheck_account_setting);
        
        // Restores the trimmed values written in onSaveInstanceState. It must come after
        // initComponent, which binds the EditText fields.
        if(null != savedInstanceState){
        	mEtPws.setText(savedInstanceState.getString(PSW));
        	mEtName.setText(savedInstanceState.getString(NAME));
        	mEtPwsAgain.setText(savedInstanceState.getString(PSW_AGAIN));
        }

    	// These extras are not saved in the bundle, so they are read from the intent on every
    	// creation.
    	mStrAccount = getIntent().getStringExtra("account");
    	//身份信息
    	mStrID = getIntent().getStringExtra("id");
    	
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

        TextView tvAgree = (TextView)findViewById(R.id.tv_account_setting_agree);
        TextView tvExist = (TextView)findViewById(R.id.tv_account_setting_exist);
        mEtName = (EditText)findViewById(R.id.et_account_setting_name);
        mEtPws = (EditText)findViewById(R.id.et_account_setting_psw);
        mEtPwsAgain = (EditText)findViewById(R.id.et_account_setting_psw_again);
        
        findViewById(R.id.ll_account_setting_bg).setOnTouchListener(this);
        
        TextView tvTitleTip = (TextView)findViewById(R.id.tv_account_setting_tip);
        tvTitleTip.setText(getResources().getString(R.string.identitycheck_account_tip_hint, XYExtentConfig.MAIN_APP_NAME));
        
        tvAgree.setText(getResources().getString(R.string.identitycheck_account_agreement, XYExtentConfig.MAIN_APP_NAME));
        // Wraps the formatted agreement text in a SpannableString and underlines it from 0 to its
        // full length.
        CharSequence strAgree = tvAgree.getText();  
        SpannableString ssAgree = new SpannableString(strAgree);  
        ssAgree.setSpan(new UnderlineSpan(), 0, strAgree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgree.setText(ssAgree);
        
        // Applies the same underline to the existing-account link, using the text from its layout.
        CharSequence strExist = tvExist.getText();  
        SpannableString ssExist = new SpannableString(strExist);  
        ssExist.setSpan(new UnderlineSpan(), 0, strExist.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExist.setText(ssExist);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		TextView tvDone = (TextView)findViewById(com.nd.rj.common.R.id.header_btn_right);
		tvDone.setText(getResources().getString(R.string.identitycheck_account_done));
		findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
		findViewById(com.nd.rj.common.R.id.header_btn_right).setBackgroundResource(R.drawable.bt_header_right_bg_blue);
		
		// Any edit to the name hides the "already exists" tip and shows the existing-account link
		// again. This undoes what onPostExecute does for EXIST_CODE.
		mEtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				findViewById(R.id.tv_account_setting_exist_tip).setVisibility(View.GONE);
				findViewById(R.id.tv_account_setting_exist).setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		
		//账号设置验证
		String strName = mEtName.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure with a toast. The order is:
		// name empty, name length, name characters, password empty and length, repeat empty and
		// length, mismatch, and finally network.
		if (TextUtils.isEmpty(strName)) {
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.please_input_account);
			return;
		}
		
		if(strName.length() < NAME_LENGTH_MIN || strName.length() > NAME_LENGTH_MAX){
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.identitycheck_account_length_lllegal);
			return;
		}
		
		// checkUsername returns the first character outside a-z and 0-9. For example, "Tom1" gives
		// "T", which is formatted into the message; an empty result means the name is valid.
		String resultString = checkUsername(strName);
		if(!resultString.equals("")){
			NdLoginComFun.ShowToast(AccountSettingActivity.this,
					String.format(getResources().getString(R.string.identitycheck_account_lllegal),resultString));
			return;
		}
		
		//密码验证
		String strPsw = mEtPws.getText().toString().trim();
		if (TextUtils.isEmpty(strPsw)) {
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.please_input_psw);
			return;
		}
		if(strPsw.length() < PSW_LENGTH_MIN || strPsw.length() > PSW_LENGTH_MAX){
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.identitycheck_psw_length_lllegal);
			return;
		}
		
		//密码重复验证
		String strPswAgain = mEtPwsAgain.getText().toString().trim();
		if (TextUtils.isEmpty(strPswAgain)) {
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.please_input_psw);
			return;
		}
		if(strPswAgain.length() < PSW_LENGTH_MIN || strPswAgain.length() > PSW_LENGTH_MAX){
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.identitycheck_psw_length_lllegal);
			return;
		}
		
		if (!strPsw.equals(strPswAgain)) {
			NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.please_input_psw_not_repeat);
			return;
		}
		
		//检查网络
		if (!CommUtil.JudgeNetWorkStatus(AccountSettingActivity.this)) {
			new DlgNetworkError(AccountSettingActivity.this).show();
			return;
		}
		
		// The request carries the typed name as the account and the intent's "account" extra as
		// the username. It also carries the "id" extra and the device blowfish value from Utils.
		ReqRegister.RegisterRequestParams registerRequestParams = new ReqRegister.RegisterRequestParams();
		registerRequestParams.mAccount = strName;
		registerRequestParams.mPsw = strPsw;
		registerRequestParams.mUsername = mStrAccount;
		registerRequestParams.mIdcardno = mStrID;
		registerRequestParams.mBlowfish = Utils.getBlowfish(AccountSettingActivity.this);
		
		new RegisterTask().execute(registerRequestParams);
	}

	/**
	 * Handles the two underlined links. The existing-account link opens
	 * AccountSettingExistActivity for a result; the agreement link opens the agreement URL in
	 * WebViewActivity.
	 */
	public void dealOnClickAccSetting(View view){
		switch(view.getId()){
			case R.id.tv_account_setting_exist:
				Intent intent = new Intent(this, AccountSettingExistActivity.class);
				//用户名
				intent.putExtra("account", mStrAccount);
				//证件号
				intent.putExtra("id", mStrID);
				startActivityForResult(intent, REQ_EXIST);
				break;
			case R.id.tv_account_setting_agree:
				Intent intent2 = new Intent(AccountSettingActivity.this, WebViewActivity.class);
				intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, XYExtentConfig.MAIN_USER_AGREEMENT_URL);
				startActivity(intent2);
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
    	// Values are stored trimmed, so leading and trailing spaces are lost after recreation.
    	outState.putString(NAME, mEtName.getText().toString().trim());
    	outState.putString(PSW, mEtPws.getText().toString().trim());
    	outState.putString(PSW_AGAIN, mEtPwsAgain.getText().toString().trim());
	}
	
	/**
	 * The result type is Object so one value can carry each outcome. An OapUser means success, a
	 * String is a message to toast, the Integer EXIST_CODE means the name is taken, and null means
	 * anything else.
	 */
	private class RegisterTask extends AsyncTask<ReqRegister.RegisterRequestParams, Void, Object> {

		private ProgressDialog mPD;
		private String mUserName;
		/**
		 * Set in the background from the server's guide flag. onPostExecute reads it to choose the
		 * next screen.
		 */
		private boolean mHasGuide;
		
		public RegisterTask(){
		}
		
		@Override
		protected void onPreExecute() {
			
			// Read on the UI thread before the background work starts; it becomes the saved user's
			// account.
			mUserName = mEtName.getText().toString().trim();
			
			mPD = ProgressDialog.show(AccountSettingActivity.this, null,
					AccountSettingActivity.this.getString(R.string.identitycheck_loading));
		}

		@Override
		protected Object doInBackground(ReqRegister.RegisterRequestParams ... params) {
			
			ServerInterface request = new ReqRegister();

			OriginalHttpResponse result = request.communicate(AccountSettingActivity.this, null, params[0]);

			// Any HTTP status other than 200 skips parsing and ends with null, which leads to the
			// unknown-error toast.
			int statusCode = result.getStatusCode();
			
			JSONObject json;
			try {
				// 返回200
				if (statusCode == SUCCESS_CODE) {
					// 解析返回的json值
					json = new JSONObject(result.getResponseContent());
					// optInt gives 0 when "code" is missing, which goes to the default branch.
					// There, a missing "msg" throws JSONException, which is printed, and the
					// method returns null.
					int code = json.optInt("code"); // 返回码
					switch (code) {
					case SUCCESS_CODE:
						long uap_uid = json.getLong("uap_uid");
						long oap_uid = json.getLong("oap_uid");
						String sid = json.getString("uap_sid");
						
						OapUser user = new OapUser();
						user.account = mUserName;
						
						// The new sid is set before the nickname lookup and the user-check request
						// that use it.
						LoginInterfaceManager.reSetSid(AccountSettingActivity.this, sid);
						
						user.uapUid = uap_uid;
						user.oapUid = oap_uid;
						user.ticket = json.getString("ticket");
						user.type = ApplicationVariable.IDENTITY.STUDENT.getValue();
						user.oapUnitId = Configuration.DEFAULTUNITID;
						user.blowFish = Utils.getBlowfish(AccountSettingActivity.this);
						//昵称
						String nickName = AccountSettingActivity.getUserNickName(AccountSettingActivity.this, uap_uid, sid);
						if(nickName != null && !TextUtils.isEmpty(nickName)){
							user.nickName = nickName;
						}
						user.isAutoLogin = true;
						user.isCurrentUser = true;
						user.lastLoginTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
						
						// A second request confirms the new session. A non-200 status returns the
						// server's "msg" as the message; on 200, the reply's unitid is passed to
						// doAfterLogin.
						ReqUserCheck.UserCheckRequestParams userCheckParams = new ReqUserCheck.UserCheckRequestParams();
						 userCheckParams.mClentInfo = "";
						 userCheckParams.mUapSid = sid;
						 ServerInterface request1 =  new ReqUserCheck();
						 OriginalHttpResponse ret = request1.communicate(AccountSettingActivity.this, null, userCheckParams);
						 if(ret.getStatusCode()!=SUCCESS_CODE){
							 JSONObject json1 = new JSONObject(ret.getResponseContent());
							 return json1.optString("msg");
						 }else{
							 JSONObject jsonRet = new JSONObject(ret.getResponseContent());
							 long unitid = jsonRet.optLong("unitid");

							 if (!NdExecutors.wait4Quit(5000)) {
 								
 							 }
 							 // Clears the previous user's data before saving the new user as
 							 // current. If saving fails, the case breaks out and the method
 							 // returns null.
 							 Utils.switchUserClearData(AccountSettingActivity.this);
							 if(LoginInterfaceManager.saveOapUser(AccountSettingActivity.this, user)){
								 // Publishes the saved user globally before doAfterLogin and the
								 // later service starts use it.
								 ApplicationVariable.INSTANCE.setIUser(LoginInterfaceManager.getIUser(AccountSettingActivity.this));
 								try {
 									 // If doAfterLogin returns false, the bind-error text is
 									 // returned. If it throws, the exception is printed, the
 									 // switch breaks, and the result is null.
 									 if(doAfterLogin(String.valueOf(oap_uid), sid, String.valueOf(unitid))){
 										 com.product.android.commonInterface.contact.OapUser oapUser = new OapFriendRecommendCom().getStudentInfo(oap_uid);
 										 if(oapUser != null){
 											 mHasGuide = oapUser.getGuideFlag();
 											 if(mHasGuide){
 												Utils.setGuideFlag(AccountSettingActivity.this, true, oap_uid);
 											 }
 										 }
 										 
 										 // IMS start and preloading happen only on the
 										 // full-success path, just before the user is returned.
 										 Utils.startIMSRelative();
 										 //预加载
 										 Utils.preloadWhenSuccessfulLogin();
 										 return user;
 									 } else {
 										 return AccountSettingActivity.this.getString(com.nd.schoollife.R.string.nd_login_bind_user_err);
 									 }
 								}catch (Exception e) {
 									e.printStackTrace();
 								}
							 }
						 }
						break;
					case EXIST_CODE:
						// Boxed to an Integer so onPostExecute can tell it apart from a message
						// String.
						return EXIST_CODE;
					default:
						return json.getString("msg");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// If the activity is finishing, all UI work is skipped, including dismissing the
			// dialog.
			if(!isFinishing()){
				mPD.cancel();
				if (result instanceof OapUser) {
					// Closes the stacked activities and flags everything for reload. It then opens
					// the main life screen when the guide flag is set, and WelcomeActivity
					// otherwise.
					StackManager.closeActivitys();
					SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
					
					if(mHasGuide){
						Utils.lunchMainLifeActivity(AccountSettingActivity.this);
					}else{
						goTo(WelcomeActivity.class);
					}
					
					setResult(RESULT_OK);
					finish();
				} else if (result instanceof String) {
					NdLoginComFun.ShowToast(AccountSettingActivity.this, (String)result);
				} else if(result instanceof Integer){
					int code = (Integer)result;
					if(code == EXIST_CODE){
						findViewById(R.id.tv_account_setting_exist_tip).setVisibility(View.VISIBLE);
						findViewById(R.id.tv_account_setting_exist).setVisibility(View.GONE);
					}
				}else {
					NdLoginComFun.ShowToast(AccountSettingActivity.this, R.string.nd_set_bind_unknow_error);
				}	
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A RESULT_OK from the existing-account screen finishes this screen with RESULT_OK too.
		// Other results leave it open for editing.
		if(requestCode == REQ_EXIST){
			if(RESULT_OK == resultCode){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	/**
	 * Returns the "nickname" field of the user info from uapCom. It returns null when getUserInfo
	 * does not return 0 or the JSON lacks that field; the caller then leaves user.nickName unset.
	 */
	public static String getUserNickName(Context ctx, long userId, String sessionId) {

		String nickName = null;
		StringBuilder userInfo = new StringBuilder();
		int iRet = uapCom.getInstance(ctx).getUserInfo(userId, sessionId, userInfo);
		if (iRet == 0) {
			JSONObject joUserInfo;
			try {
				joUserInfo = new JSONObject(userInfo.toString());
				nickName = joUserInfo.getString("nickname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nickName;
	}
	
	/**
	 * 检查输入的用户名是否合法
	 * 
	 * @param content 用户名
	 * @return 不合法的字符，如果合法则返回空字符串。
	 */
	private String checkUsername(String content) {
		String result = "";
		int size = content.length();
		// Stops at the first invalid character, so the result holds at most one character.
		// Uppercase letters count as invalid; for example, "ab_c" returns "_".
		for (int i = 0; i < size; i++) {
			char curChar = content.charAt(i);
			if ((curChar >= 'a' && curChar <= 'z') || (curChar >= '0' && curChar <= '9')) {
			} else {
				result += curChar;
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.ll_account_setting_bg:
			if(mImm.isActive()){
				// 000 is the integer 0, so no hide flags are passed.
				mImm.hideSoftInputFromWindow(v.getWindowToken(),000);
			}
			break;
		}
		// Returns false so the touch is not consumed and the background still gets normal touch
		// handling.
		return false;
	}
	
	/**
	 * When LOGIN_TYPE is 0, no binding is done and the method returns true. Otherwise both ids
	 * must parse as non-zero ints; a value outside int range makes Integer.parseInt throw, which
	 * the caller turns into a null result. It then fetches user/info with the session and builds a
	 * BindUser only if the reply has "type". Finally it stores the sid and returns whether saving
	 * the bound user succeeded.
	 */
	private boolean doAfterLogin(String oapUid, String sessionId, String unitId) throws Exception {

		if (Configuration.LOGIN_TYPE != 0) {
			BindUser bind = null;
			if (Integer.parseInt(oapUid) == 0 || Integer.parseInt(unitId) == 0) {

				return false;
			} else {
				HttpComExt ncom = new HttpComExt();
				ncom.setSid(sessionId);
				JSONObject jret = ncom.get(Configuration.getOAPServiceUrl() + "user/info?uid=" + oapUid).asJSONObject();
				if (jret != null) {
					if (jret.has("type")) {
						bind = new BindUser(jret);
					}
					if (bind == null) {
						return false;
					}
					else {
						LoginCommonUtil.setUserSid(AccountSettingActivity.this, sessionId);
						return LoginDbUtil.saveBindUser(AccountSettingActivity.this, bind);
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}
}

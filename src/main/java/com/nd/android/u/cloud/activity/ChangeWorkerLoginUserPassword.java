/*
 * Lets the user change their job-number login password. checkInput validates the three fields, and
 * on a valid submit with a network available, ChangeJobNumberPwdTask sends the old and new
 * password through WorkIdLoginCom in the background. The IS_FROM_SETTING extra, kept in
 * mIsFromSetting, decides the title, whether the header's left button shows, what the task does
 * after success, and whether Back calls PubFunction.softExit. From settings, success clears the
 * account info, closes the activity stack and reopens login. Otherwise the stored password and
 * ticket are cleared, and the user moves on to binding, the main screen or portrait setup.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.StackManager;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.guide.VerificationActivity;
import com.nd.android.u.cloud.com.WorkIdLoginCom;
import com.nd.android.u.cloud.helper.PubFunction;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.WorkerUserInfoTable;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.login.JobNumberUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.IMSUtils;

import java.util.Locale;

public class ChangeWorkerLoginUserPassword extends HeaderActivity{
	public static final String IS_FROM_SETTING = "is_from_setting";
	/**
	 * The bounds are checked inclusively by checkInput and also shown in the new password hint, so
	 * both 6 and 12 characters pass.
	 */
	private static final int MAX_PWD_LENGTH = 12;
	private static final int MIN_PWD_LENGTH = 6;
	private Context mCtx = null;
	private EditText mTvOldPwd;
	private EditText mTvNewPwd;
	private EditText mTvNewRepeatPwd;
	private boolean mIsFromSetting;
	private JobNumberUserInfo mWorkerUserInfo;
	
	private TextWatcher onTextChange =  new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
		  if(s.length() > 0){
				  int pos = s.length()-1;
				  if(s.charAt(pos)==' '){
					  s.delete(pos, pos+1);
					  Toast.makeText(mCtx, getString(com.nd.schoollife.R.string.nd_no_blank_error), Toast.LENGTH_SHORT).show();
				  }
		  }
		}
	};

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When the base class declines creation, true is returned without inflating or wiring
		// anything.
		if (!super._onCreate(savedInstanceState)) {
			return true;
		}
		setContentView(R.layout.activity_change_worker_password);
		mCtx = this;
		initComponent();
		initEvent();
		// Defaults to false, so a launch without the extra takes the non-settings path.
		mIsFromSetting = getIntent().getBooleanExtra(IS_FROM_SETTING, false);
		// LoginDbUtil closes the login database after each use, so it is opened again for this read.
		CfgDBHelper.getInstance().open(this, null);
		// Worker record for the current OAP uid; the task clears and saves it after a successful
		// change when not from settings.
		mWorkerUserInfo  = WorkerUserInfoTable.GetUserInfo(ApplicationVariable.INSTANCE.getOapUid());
		TextView tip = (TextView) findViewById(R.id.tvChangeWorkUserPwd);
		int titleResid ;
		int tipVisibility ;
		int leftBtnVisibility ;
		// Both branches keep the tip visible; only the title and the left button differ.
		if(mIsFromSetting ){
			titleResid = R.string.modify_title ;
			tipVisibility = View.VISIBLE  ;
			leftBtnVisibility = View.VISIBLE ;
		}else{
			titleResid = (R.string.modify_old_password_title);
			tipVisibility = View.VISIBLE  ;
			leftBtnVisibility = View.GONE ;
		}
		tip.setVisibility(tipVisibility);
		tip.setText(String.format(getString(R.string.change_worker_password_tip), XYExtentConfig.MAIN_APP_NAME));
		leftBtn.setVisibility(leftBtnVisibility);
		setActivityTitle(getString(titleResid));
		IGetUserInfo userInfo = ApplicationVariable.INSTANCE.getIUser();
		ApplicationVariable.IDENTITY identity = ApplicationVariable.IDENTITY.value2Enum(userInfo.getType());
		// Non-student identities get the work-id account label instead of the layout's default.
		if(identity != ApplicationVariable.IDENTITY.STUDENT ){
			((TextView)findViewById(R.id.tvWorkerAccountTitile)).setText(R.string.modify_login_workid_account);
		}
		TextView tvAccount = (TextView) findViewById(R.id.tvWorkerAccount);
		if(ApplicationVariable.INSTANCE.getIUser() == null ){
			tvAccount.setText("请输入学号");
		}else{
			String strAccount = ApplicationVariable.INSTANCE.getIUser().getAccount();
			if(strAccount.contains("@")){
				strAccount = strAccount.substring(0, strAccount.lastIndexOf("@"));
			}
			tvAccount.setText(strAccount);
		}
		mTvOldPwd = (EditText) findViewById(R.id.tvOldPwd);
		mTvNewPwd = (EditText) findViewById(R.id.tvNewPwd);
		mTvNewPwd.setHint(String.format(Locale.getDefault(), getString(R.string.modify_hint2), MIN_PWD_LENGTH,MAX_PWD_LENGTH));
		mTvNewRepeatPwd =  (EditText) findViewById(R.id.tvNewRepeatPwd);
		
		// The old-password field uses PasswordTextWatcher as is, while the two new-password fields
		// add trailing-space removal on top.
		mTvOldPwd.addTextChangedListener(new PasswordTextWatcher(mTvOldPwd){});
		mTvNewPwd.addTextChangedListener(new PasswordTextWatcher(mTvNewPwd){	  
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Only the final character is examined, so a space is removed as soon as it is
				// typed at the end. Deleting it fires afterTextChanged again, which then finds an
				// empty or non-space ending and stops.
				if(s.length() > 0){
					  int pos = s.length()-1;
					  if(s.charAt(pos)==' '){
						  s.delete(pos, pos+1);
						  Toast.makeText(mCtx, getString(com.nd.schoollife.R.string.nd_no_blank_error), Toast.LENGTH_SHORT).show();
					  }
				} 
			};
		});
		
		mTvNewRepeatPwd.addTextChangedListener(new PasswordTextWatcher(mTvNewRepeatPwd){
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				//1.空格提示
				if(s.length() > 0){
					  int pos = s.length()-1;
					  if(s.charAt(pos)==' '){
						  s.delete(pos, pos+1);
						  
						  Toast.makeText(mCtx, getString(com.nd.schoollife.R.string.nd_no_blank_error), Toast.LENGTH_SHORT).show();
					  }
				}
			};
		});
		
		View btnCommit = findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int result = checkInput();
				// checkInput returns 0 on success and a message resource id otherwise, and that id
				// is shown directly as the toast.
				if(result == 0){
					if(!IMSUtils.JudgeNetWorkStatus()){
						ToastUtils.display(mCtx, R.string.net_warn_no_network);
					}else{
						ChangeJobNumberPwdTask task = new ChangeJobNumberPwdTask(ChangeWorkerLoginUserPassword.this, mIsFromSetting ,mWorkerUserInfo);
						// Old and new passwords are passed in this order, and doInBackground reads
						// them as params[0] and params[1].
						task.execute(mTvOldPwd.getText().toString(),mTvNewPwd.getText().toString());
					}
				}else{
					ToastUtils.display(mCtx, result);
				}
			}
		});
		return true;
	}

	/**
	 * The checks run in a fixed order and the first failure wins, returning its message resource
	 * id; 0 means all passed. Example: old "abc123" with new "abc" fails the length rule (3 < 6)
	 * before the repeat field is compared.
	 */
	private int checkInput() {
		String oldPwd = mTvOldPwd.getText().toString();
		if(TextUtils.isEmpty(oldPwd)){
			return R.string.modify_err_old_empty;
		} 
		
		String newPwd = mTvNewPwd.getText().toString();
		if(newPwd.equals("")){
			return R.string.modify_err_new_empty;
		}
		int length = newPwd.length();
		if(length < MIN_PWD_LENGTH || length > MAX_PWD_LENGTH ){
			return R.string.modify_err_new;
		}
		// This check comes after the length check, so a too-short new password reports the length
		// error even if it equals the old one.
		if(oldPwd.equals(newPwd)){
			return  R.string.modify_same_tip;
		}
		
		String repeatNewPwd = mTvNewRepeatPwd.getText().toString();
		if(repeatNewPwd.equals("")){
			return  R.string.modify_err_repeat_empty;
		}
		
		if(!newPwd.equals(repeatNewPwd)){
			return  R.string.modify_err_repeat;
		}
		return 0;
	}
	/**
	 * Keeps its own references to the activity, flag and worker record, because as a static class
	 * it cannot reach the outer instance.
	 */
	private static class ChangeJobNumberPwdTask extends NdTinyHttpAsyncTask<String, Void, Boolean>{
	     ChangeJobNumberPwdTask(Activity activity ,boolean isFromSetting, JobNumberUserInfo  workerUserInfo){
	    	mActivity = activity;
	    	mIsFromSetting =isFromSetting;
	    	mWorkerUserInfo =workerUserInfo;
	    } 
		private JobNumberUserInfo mWorkerUserInfo;
		private String mErrorMsg ;
		private boolean mIsFromSetting;
		private ProgressDialog mPD;
		private Activity mActivity;
		
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			mPD = ProgressDialog.show(mActivity, null, "正在修改密码，请稍候...", true, false);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			String oldPwd = params[0];
			String newPwd = params[1];
			StringBuilder errmsg = new StringBuilder();
			Boolean success;
			// changePassword is given errmsg to fill; on failure its text becomes mErrorMsg for
			// the toast in onPostExecute.
			if ( WorkIdLoginCom.getInstance().changePassword(oldPwd, newPwd, errmsg)) {
				if (!mIsFromSetting) {
					// Outside the settings path, the saved password and ticket are cleared and
					// written back to the worker table as soon as the server accepts the change.
					mWorkerUserInfo.clearPwdAndTicket();
					WorkerUserInfoTable.UpdateUserInfo(mWorkerUserInfo);
				} 
				success = true ;
			 }else{
			 	mErrorMsg = errmsg.toString();
			 	success = false;
			 }
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mPD.dismiss();
			if (result) {
				ToastUtils.display(mActivity, R.string.modify_success);
				if (!mIsFromSetting) {
					// With no bound UAP account, Bind91Account opens with the worker's user name.
					// Otherwise, a user for whom LoginManager.isGuideBefore is true goes to the
					// main life activity, and any other user goes to FirstSetMyPortrait.
					if (TextUtils.isEmpty(mWorkerUserInfo.getBindUapAccount())) {
						Intent intent = new Intent(mActivity, Bind91Account.class);
						intent.putExtra("account", mWorkerUserInfo.getUser_name());
						mActivity.startActivity(intent);
					} else {
						if (LoginManager.isGuideBefore(mActivity, ApplicationVariable.INSTANCE.getOapUid())) {					
							Utils.lunchMainLifeActivity(mActivity);
						} else {
							Intent intent = new Intent(mActivity, FirstSetMyPortrait.class);
							mActivity.startActivity(intent);
						}
					}
				} else {
					// Settings path: the account info is cleared and the activity stack closed
					// before the login screen is called, so the user signs in again with the new
					// password.
					Utils.clearAccountInfo(mActivity);
					StackManager.closeActivitys();
					JobNumberLoginManager.INSTANCE.callLoginActivity(mActivity, null,new LoginResultProcess() {
						@Override
						public void loginSuccessCalledInMainThread(Activity activity, IGetUserInfo loginSuccessUser) {
							super.loginSuccessCalledInMainThread(activity, loginSuccessUser);
							// After the new login, a user with a unit either gets all reload flags
							// set when hasGuide() is true or is sent to the welcome activity. A
							// user without a unit goes to VerificationActivity.
							if(Utils.hasUnit(activity, loginSuccessUser, true)){
								if(hasGuide()){
									SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
								}else{
									lunchWelcomeActivity(mActivity);
								}
							}else{
								Intent intent = new Intent(mActivity, VerificationActivity.class);
								mActivity.startActivity(intent);
							}
						}
						@Override
						public void returnWithoutLogin() {}
					});

				}
				// This screen finishes after every successful change, whichever path was taken.
				mActivity.finish();
				
			}else{
				ToastUtils.display(mActivity, mErrorMsg);
			}
			
			
			
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back outside the settings path calls PubFunction.softExit, and the key event still goes
		// on to the base handler.
		if(keyCode==KeyEvent.KEYCODE_BACK && !mIsFromSetting){
			PubFunction.softExit((Activity)mCtx);
		}
		return super.onKeyDown(keyCode, event);
	}

	

}

/*
 * Verifies a mobile number passed in the intent by sending it a verification code and binding it
 * once the user enters that code. Creation checks the number, builds the views, starts a
 * one-second Timer and requests the code. The Timer thread posts to mHandler, which counts the tip
 * text down on the main thread and makes it tappable at zero so the user can ask for a new code.
 * The header's right button either skips straight to the main screen when the field is empty or
 * runs BindPhoneTask. That task's result leads to the main screen, a wrong-code dialog or a toast
 * with the server's message.
 */
package com.nd.android.u.cloud.activity.guide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.cloud.activity.welcome.com.BindSecPhone;
import com.nd.android.u.cloud.activity.welcome.com.SendVerificationCodeTask;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ServerInterface;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneActivity extends HeaderActivity implements OnTouchListener{
	/**
	 * Intent extra key under which callers pass the number to verify.
	 */
	public static final String PHONE_NUMBER = "phone_number";  
	private TextView mTvTip;
	private EditText mEtContent;
	private InputMethodManager mImm;
	private Timer mTimer;
	private final int COUNT = 60;//重新获取验证码的倒计时秒数
	private int mCount = COUNT;
	private final int PERIOD_TIME = 1000;//一秒钟定时器
	/**
	 * Status the bind call returns for a wrong code; also reused as the marker string
	 * BindPhoneTask hands to onPostExecute.
	 */
	private final String CODE_ERROR_CODE="204";
	private final int SUCCESS_CODE = 200;
	private String mPhoneNumber;
	private String mCode;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_check_phone);
		
		mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent =getIntent();
		if(null  !=  intent){
			mPhoneNumber = intent.getStringExtra(PHONE_NUMBER);	
			// A missing or non-mobile number ends the activity before any view or timer is set up,
			// and false is returned instead of the base result.
			if(TextUtils.isEmpty(mPhoneNumber)||!CommUtil.isMobile(mPhoneNumber)){
				finish();
				return false;
			}
		}
		initComponent();
		initEvent();
		setActivityTitle(R.string.identitycheck_check_phone);
		// The first code is requested as soon as the screen opens, so it runs alongside the
		// countdown already started in initEvent.
		sendVerificationCode();
		return super._onCreate(savedInstanceState);
	}
	
	private void sendVerificationCode() {
		SendVerificationCodeTask task = new SendVerificationCodeTask(this, null);
		task.execute(mPhoneNumber);
	}

	@Override
	public void onStart(){
		super.onStart();
		initComponentValue();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mTvTip = (TextView)findViewById(R.id.tv_account_setting_tip);
		mEtContent = (EditText)findViewById(R.id.et_account_setting_name);
		TextView textView = (TextView)findViewById(com.nd.rj.common.R.id.header_btn_right);
		textView.setText(getResources().getString(R.string.identitycheck_account_done));
		findViewById(com.nd.rj.common.R.id.header_btn_right).setVisibility(View.VISIBLE);
		findViewById(com.nd.rj.common.R.id.header_btn_right).setBackgroundResource(R.drawable.bt_header_right_bg_normal_blue);
		findViewById(R.id.ll_check_phone_bg).setOnTouchListener(this);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		startTimer();
	}
	
	/**
	 * A new Timer is created on every call because a cancelled Timer cannot schedule again; the
	 * first tick fires at once (delay 0), so the tip shows 59 immediately and reaches 0 after 60
	 * ticks.
	 */
	private void startTimer(){
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 0, PERIOD_TIME);
	}
	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
		// A code that is empty after trimming skips binding: the bind flag is still set and the
		// main screen opens.
		mCode = mEtContent.getText().toString().trim();
		if(TextUtils.isEmpty(mCode)){
			lunchMainActivity();
		}else{
			new BindPhoneTask().execute(mPhoneNumber,mCode);
		}
	}
	
	/**
	 * Marks the current user as bound, opens the main screen and reports RESULT_OK to the caller
	 * before closing.
	 */
	private void lunchMainActivity(){
		Utils.setBindPhoneFlag(this, true, ApplicationVariable.INSTANCE.getOapUid());	
		Utils.lunchMainLifeActivity(this);
		this.setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick thread so it no longer posts to mHandler once the activity is gone.
		if(null != mTimer){
			mTimer.cancel();
		}
	}
	/**
	 * Handles taps on the tip text, which mHandler makes clickable only when the countdown hits 0;
	 * the old timer is cancelled, a new code requested, the count reset to 60, and the tip greyed
	 * out and disabled until the next expiry.
	 */
	public void dealOnClickSetting(View v) {
		switch (v.getId()) {
		case R.id.tv_account_setting_tip:
			if(mTimer != null){
				mTimer.cancel();
			}
			
			sendVerificationCode();
			
			mCount = COUNT;
			startTimer();
			mTvTip.setTextColor(getResources().getColor(android.R.color.darker_gray));
			mTvTip.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the main thread, so the Timer thread never touches views directly; each tick above
	 * zero decrements mCount and formats it into the prompt, while at zero it shows the underlined
	 * resend text and enables the tip.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mCount <= 0){
				SpannableString spannableString = new SpannableString(CheckPhoneActivity.this.getResources().getString(R.string.identitycheck_check_get_code));
				spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvTip.setText(spannableString);
				mTvTip.setClickable(true);
			}else{
				mCount--;
				String strContent = getResources().getString(R.string.identitycheck_check_prompt);
				mTvTip.setText(String.format(strContent, mCount));
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ll_check_phone_bg:
			// Tapping the background hides the keyboard; returning false lets the touch carry on
			// to other handlers.
			if(mImm.isActive()){
				mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Sends the number and code to the bind-phone interface off the main thread while a progress
	 * dialog shows. mResult records success; the returned string is empty on success, "204" for a
	 * wrong code, otherwise the server's msg field, or empty if that body is not JSON.
	 */
	private class BindPhoneTask extends AsyncTask<String, Void, String> {
		private ProgressDialog mPD;
		private boolean mResult = false;
		
		protected void onPreExecute() {
			mPD = ProgressDialog.show(CheckPhoneActivity.this, null,
					getString(R.string.nd_bind_scphone));
		}
		@Override
		protected String doInBackground(String... params) {
			BindSecPhone.BindSecPhoneReqParams parmas = new BindSecPhone.BindSecPhoneReqParams();
			parmas.mUid = ApplicationVariable.INSTANCE.getUapUid();
			// Index 0 is the phone and index 1 the code, matching execute(mPhoneNumber, mCode).
			parmas.mSecPhone = params[0];
			parmas.mVerifyCode = params[1];
			ServerInterface bindSecPhone = new BindSecPhone();
			OriginalHttpResponse response = bindSecPhone.communicate(CheckPhoneActivity.this,null,parmas);
			int statusCode = response.getStatusCode();
			String result = "";
			if (statusCode == SUCCESS_CODE) {
				mResult = true;
			}else if(statusCode == Integer.valueOf(CODE_ERROR_CODE)){
				result = CODE_ERROR_CODE;
			} else {
				try {
					JSONObject json = new JSONObject(response
							.getResponseContent());

					result = json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
							
			return result;
		}
		
		protected void onPostExecute(final String result){
			// Results that arrive while the activity is finishing are dropped entirely.
			if(!isFinishing()){
				mPD.cancel();
				if(mResult){
					lunchMainActivity();
				}else{
					// A failure with an empty result shows nothing beyond closing the progress
					// dialog.
					if(!TextUtils.isEmpty(result)){
						if(result.equals(CODE_ERROR_CODE)){//验证码错误
							// For a wrong code the dialog's OK still goes on to the main screen;
							// cancel leaves the user here to retry.
							DlgCheckCode dlg = new DlgCheckCode(CheckPhoneActivity.this);
							dlg.setOnAfterDismissListener(new DlgCheckCode.OnDlgBtnListener() {

								@Override
								public void onOK() {
									lunchMainActivity();
								}

								@Override
								public void onCancel() {
									
								}
							});
							dlg.show();
						}else{
							NdLoginComFun.ShowToast(CheckPhoneActivity.this, result);
						}
					}
				}
				
			}
		}
	}
}

/*
 * A registration screen that checks an e-mail account, password and nickname, registers the user
 * through LoginPro on a ProgressTask, and hands the new account back through a static Handler.
 * Checks run in a fixed order, account then password then nickname, and stop at the first failure.
 * After success, a non-empty current bound password in GlobalVariable leads to an immediate login
 * through NdLogin91Platform with the same handler. Otherwise the user is posted to the handler
 * after one second and the screen closes. The handler is shared by all instances and must be set
 * through setHandler before registration succeeds.
 */
package com.nd.android.u.cloud.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.view.NdOpenUrl;
import com.nd.rj.common.util.ComfunHelp;
import com.nd.rj.common.util.EncryptTool;
import com.product.android.business.bean.UserInfo;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NdRegist extends Activity implements View.OnClickListener {
	
	private EditText etAccount;
	private EditText etPassword;
	private CheckBox cbShowPassword;
	private CheckBox agreeAndRead;
	private TextView tv91Clause;
	private Button registStart;
	
	private String mUserName;
	private String mPassword;
	private String mNickName;
	private EditText etNickname;
	private Pattern ptnPassword;
	private Pattern ptnAccount;
	private Matcher matcher;
	/**
	 * Extras of the launching intent, forwarded unchanged when switching to NdRegistMobile.
	 */
	private Bundle mPostedData;
	
	/**
	 * Static so it can be set before the activity is created; every instance shares it.
	 */
	private static Handler	handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_regist_mail);
		
		iniView();
	}
	
	private void iniView(){
		mPostedData = getIntent().getExtras();
		
		tv91Clause = (TextView) findViewById(com.nd.schoollife.R.id.tv91Clause);
		tv91Clause.setTextColor(Color.BLUE);
		registStart = (Button) findViewById(com.nd.schoollife.R.id.registStart);
		
		cbShowPassword = (CheckBox) findViewById(com.nd.schoollife.R.id.cbShowPassword);
		agreeAndRead = (CheckBox) findViewById(com.nd.schoollife.R.id.agree);
		// Agreement starts checked; unticking it makes doRegist show an error instead of
		// registering.
		agreeAndRead.setChecked(true);
		
		cbShowPassword.setOnClickListener(this);
		agreeAndRead.setOnClickListener(this);
		tv91Clause.setOnClickListener(this);
		registStart.setOnClickListener(this);
		
		etAccount = (EditText) this.findViewById(com.nd.schoollife.R.id.etAccount);
		etPassword = (EditText) this.findViewById(com.nd.schoollife.R.id.etPassword);
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the last character is checked, so a space typed at the end is removed at
				// once: "abc " becomes "abc". A space placed in the middle stays and then fails
				// the password pattern.
				if (s.length() > 0) {
					int index = s.length() - 1;
					if (s.charAt(index) == ' ') {
						s.delete(index, index + 1);
						NdLoginComFun.ShowToast(NdRegist.this, com.nd.schoollife.R.string.nd_no_blank_error);
					}
				}
			}
		});
		
		etNickname = (EditText) this.findViewById(com.nd.schoollife.R.id.etNickname);
		
		ptnPassword = Pattern.compile("[A-Za-z0-9]{7,12}");
		ptnAccount = Pattern.compile("^[0-9a-zA-Z._-]+@(([0-9a-zA-Z]+)[.])+[0-9a-zA-Z]{2,}$");
		
		// Applies the checkbox's starting state, so the password is masked unless the box starts
		// checked.
		changeShowPasswordState();
	}
	
	@Override
	public void onClick(View v) {
		// Switches to mobile registration with the original extras and closes this screen.
		if (v.getId() == com.nd.schoollife.R.id.tvDo) {
			Intent intentToRegist = new Intent(NdRegist.this, NdRegistMobile.class);
			intentToRegist.putExtras(mPostedData);
			this.startActivity(intentToRegist);
			this.finish();
		}
		else if (v.getId() == com.nd.schoollife.R.id.cbShowPassword) {
			changeShowPasswordState();
		}
		else if (v.getId() == com.nd.schoollife.R.id.tv91Clause) {
			// Opens the clause page in NdOpenUrl through the WEB and TITLE extras.
			Intent intentToOpenUrl = new Intent(NdRegist.this, NdOpenUrl.class);
			Bundle extra = new Bundle();
			extra.putString("WEB", "https://reg.example/WebStaticPage/xieyi.html");
			extra.putString("TITLE", getString(com.nd.rj.common.R.string.nd_91_clause));
			intentToOpenUrl.putExtras(extra);
			this.startActivity(intentToOpenUrl);
		}else if(v.getId() == com.nd.schoollife.R.id.registStart){
			doRegist();
		}
	}
	
	private void doRegist(){
		// Agreement is checked first, then input, then network; the task starts only when all
		// three pass.
		if (agreeAndRead.isChecked()) {
			int resId = this.checkInput();
			if (resId == 0) {
				if (ComfunHelp.isNetworkAvailable(this)) {
					new ProgressRegist(NdRegist.this, com.nd.schoollife.R.string.nd_regist_registing).execute();
				}
				else {
					Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				NdLoginComFun.ShowToast(this, this.checkInput());
			}
		}else {
			NdLoginComFun.ShowToast(NdRegist.this, com.nd.schoollife.R.string.nd_91_clause_error);
		}
	}
	
	/**
	 * Returns 0 when all three checks pass, otherwise the message id of the first failure. Each
	 * check also stores its trimmed value in the field that ProgressRegist reads.
	 */
	private int checkInput(){
		int resId = this.checkUserName();
		if (resId == 0) {
			resId = this.checkPassword();
			if (resId == 0) {
				resId = this.checkNickName();
				if (resId == 0) {
					resId = 0;
				}
			}
		}

		return resId;
	}
	
	private int checkUserName() {
		int resId;
		// Trimmed before matching, so leading or trailing spaces do not fail the pattern; the
		// trimmed value is what gets registered.
		mUserName = etAccount.getText().toString().trim();
		matcher = ptnAccount.matcher(mUserName);
		if (matcher.matches()) {
			resId = 0;
		}
		else {
			resId = com.nd.schoollife.R.string.nd_ui_illegal_name;
		}

		return resId;
	}
	
	private int checkPassword(){
		int resId;
		mPassword = etPassword.getText().toString().trim();
		matcher = ptnPassword.matcher(mPassword);
		if (matcher.matches()) {
			resId = 0;
		}
		else {
			resId = com.nd.schoollife.R.string.nd_ui_illegal_password;
		}

		return resId;
	}
	
	private int checkNickName() {
		int resId;
		mNickName = etNickname.getText().toString().trim();
		// Any non-empty trimmed nickname is accepted.
		if (TextUtils.isEmpty(mNickName)) {
			resId = com.nd.schoollife.R.string.nd_ui_illegal_nickname;
		}
		else {
			resId = 0;
		}

		return resId;
	}
	
	private void changeShowPasswordState() {
		if (cbShowPassword.isChecked()) {
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else {
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	private class ProgressRegist extends ProgressTask{

		/**
		 * Built in doInBackground and read in doSuccess, so doSuccess relies on the background
		 * step having run.
		 */
		private UserInfo user;
		
		public ProgressRegist(Context context, int msg) {
			super(context, msg);
		}

		@Override
		protected void doSuccess() {
			NdLoginComFun.ShowToast(NdRegist.this, com.nd.schoollife.R.string.nd_regist_success);
			// 跟第三方平台同步密码
			
			String currUserPwd = GlobalVariable.getInstance().bind91CurrUserPwd;
			// The typed password goes to doLogin, so ticket login is skipped even though
			// ticket-first is requested.
			if (!TextUtils.isEmpty(currUserPwd)) {
				NdLogin91Platform.getInstance(NdRegist.this).setHandler(handler);
				NdLogin91Platform.getInstance(NdRegist.this).doLogin(NdRegist.this, user, mPassword, null, true);
			}else {
				Message msg = new Message();
				msg.what = 989802;
				user.setUserPass(mPassword);
				msg.obj = user;
				// Posted with a one-second delay just before the screen closes; it needs
				// setHandler to have been called.
				handler.sendMessageDelayed(msg, 1000l);
				finish();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The password is sent RSA-encrypted, and its mixed MD5 is taken over GB2312 bytes and
			// lowercased, the same forms NdLogin91Platform.doLogin builds.
			user = new UserInfo();
			user.setUserName(mUserName);
			//密码用公钥加密后传送
			user.setUserPass(NdLoginComFun.RSAEncrypt(mPassword,
					"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
					"10001"));
			user.setUserPassMixedMd5(EncryptTool.getMD5str(mPassword, "GB2312").toLowerCase());
			user.setUserNickName(mNickName);
			
			// Every registration gets a fresh random UUID string as its blowfish value.
			String blowfish = UUID.randomUUID().toString();
			user.setBlowfish(blowfish);
			int type = 0;
			
			// mErrorMsg is not declared in this class; it is passed with type 0 to userRegist,
			// whose code becomes the task result.
			return LoginPro.getInstance(NdRegist.this).userRegist(type, user, mErrorMsg);
		}
		
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back always goes through the overridden finish, so the soft keyboard is hidden before
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void finish() {
		hindSoftInput();
		super.finish();
	}
	
	protected void hindSoftInput() {
		try {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			// if no soft-input, "this.getCurrentFocus().getWindowToken()" would cause exception.
		}
	}

	/**
	 * Sets the handler for all instances; doSuccess uses it directly and also passes it to
	 * NdLogin91Platform.
	 */
	public static void setHandler(Handler	handler){
		NdRegist.handler = handler;
	}
	
	
}

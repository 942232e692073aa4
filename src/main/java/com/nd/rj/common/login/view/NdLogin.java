/*
 * Login screen that fills the account, and any saved password, from the launching intent's extras
 * and sends the typed credentials plus a check code to the NdLogin91Platform chosen by LOGIN_TYPE.
 * A restored password is shown as asterisks while its mixed MD5 is kept in mPassword. Editing
 * either field clears mPassword and mbTicketFirst, so the next login sends the typed text instead.
 * A REGIST_MOBILE extra of 101 switches to a mobile layout and a different forgot-password page.
 * Check code images arrive through NdMiscCallbackListener, and leaving with Back or the back view
 * reports the end of the login flow with null.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.activity.login.NdCommonRegist;
import com.nd.rj.common.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLogin91Platform;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.product.android.business.bean.UserInfo;

public class NdLogin extends Activity {

	private TextView tvTitle;
	private TextView textView11;
	private Button regist;

	private LinearLayout linearLayout11;
	private LinearLayout linearLayout1;
	private LinearLayout rightLayout;

	private EditText etAccount;
	private EditText etPassword;
	private Button login;

	private TextView tvForgetPassword;

	private ImageButton btnDropDown;
	private CheckBox cbSavePassword;

	/**
	 * Read from the LOGIN_TYPE extra and used only to pick the platform instance.
	 */
	private int mType;
	private UserInfo mUser = null;

	private NdLogin91Platform mPlatform;

	/**
	 * Non-null only after setAccountData restores a saved password; while set, doLogin passes null
	 * instead of the field text, which then holds only asterisks.
	 */
	private String mPassword = null;

	/**
	 * When true, setAccountData also makes the shown account LoginPro's current user.
	 */
	private boolean mLocalSwitchUser = false;

	private Bundle mPostedData;

	private NdUserPopup mUserPopup = null;

	private EditText etCheckcode;
	private ImageView imgCheckcode;
	private LinearLayout llCheckcode;
	
	/**
	 * True only when a saved password, blowfish value and ticket were all present; passed to the
	 * platform's doLogin and cleared by any edit.
	 */
	private boolean mbTicketFirst = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.nd_login);
		iniView();
	}

	private void iniView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.nd_user_login);
		
		textView11 = (TextView) findViewById(R.id.textView11);
		linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout11 = (LinearLayout) findViewById(R.id.linearLayoutMobile);
		rightLayout=(LinearLayout) findViewById(R.id.rightLayout);
		rightLayout.setVisibility(View.GONE);

		cbSavePassword = (CheckBox) findViewById(R.id.cbSavePassword);
		
		login = (Button) findViewById(R.id.login);
		regist = (Button) findViewById(R.id.regist);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		tvForgetPassword.setTextColor(Color.BLUE);
		
		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);

		etAccount.addTextChangedListener(watcherUsernameChange);
		etPassword.addTextChangedListener(watcherPasswordChange);
		btnDropDown = (ImageButton) findViewById(R.id.btn_drop_down);

		login.setOnClickListener(onLoginClick);
		regist.setOnClickListener(onRegistClick);
		tvForgetPassword.setOnClickListener(onForgetPwdClick);
		btnDropDown.setOnClickListener(onDropDown);
		
		findViewById(R.id.tvBack).setOnClickListener(onBackClick);
		findViewById(R.id.llChange).setOnClickListener(onChangeClick);
		
		etCheckcode=(EditText) findViewById(R.id.etCheckcode);
		imgCheckcode=(ImageView) findViewById(R.id.imgCheckcode);
		llCheckcode=(LinearLayout) findViewById(R.id.llCheckcode);
		llCheckcode.setVisibility(View.GONE);
		
		// Login and check code refresh need these extras, because mPlatform is created only inside
		// the branch below.
		mPostedData = getIntent().getExtras();

		// Registers to receive check code images; onGetCheckcodeFinish then reveals the hidden
		// check code row.
		NdMiscCallbackListener.setOnGetCheckcodeListener(onGetCheckcodeFinish);
		
		if (mPostedData != null) {
			mType = mPostedData.getInt("LOGIN_TYPE");
			mUser = (UserInfo) mPostedData.getSerializable("USER");
			mPlatform = NdLogin91Platform.getInstance(this, mType);
			// This branch dereferences mUser directly, so mode 101 requires a USER extra.
			if (getIntent().getIntExtra("REGIST_MOBILE", 0) == 101) {
				etAccount.setText(mUser.getUserName());
				linearLayout11.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.GONE);
				findViewById(R.id.llLogo).setVisibility(View.GONE);
				cbSavePassword.setVisibility(View.GONE);
				etPassword.setText(null);
				regist.setVisibility(View.GONE);
				textView11.setText(String.format(getString(R.string.nd_account2), mUser.getUserName()));
				//用于标记手机注册，手机绑定，而后呼叫手机登陆页
				
			}
			if (mUser != null) {
				setAccountData(mUser);
				// When switching is not allowed, the account field becomes read-only and the
				// drop-down button and its drawable are removed.
				boolean bCanSwitchUser = mPostedData.getBoolean("CAN_SWITCH_USER");
				if (!bCanSwitchUser) {
					NdLoginComFun.SetEditTextEditable(etAccount, false);
					btnDropDown.setVisibility(View.GONE);
					etAccount.setCompoundDrawables(null, null, null, null);
				} else {
					mLocalSwitchUser = mPostedData.getBoolean("LOCAL_SWITCH_USER");
				}
			}
		}
	}
	
	private View.OnClickListener onLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			hindSoftInput();
			doLogin();
		}
	};
	
	private View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			doBack();
		}
	};
	
	private View.OnClickListener onForgetPwdClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doForgetPassword();
		}
	};

	private View.OnClickListener onRegistClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doRegist();
		}
	};
	
	private View.OnClickListener onChangeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mPlatform.doRefreshCheckcode(NdLogin.this);
		}
	};

	private TextWatcher watcherPasswordChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mbTicketFirst = false;
			mPassword = null;
		}
	};
	
	private TextWatcher watcherUsernameChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Clearing the password field here also fires watcherPasswordChange.
			mPassword = null;
			etPassword.setText(null);
			mbTicketFirst = false;
		}
	};
	/**
	 * The drop-down button has no click action; onWindowFocusChanged only sizes it.
	 */
	private View.OnClickListener onDropDown = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private void doLogin() {
		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			// No account yet: a new user is built from the typed name, with oap uid and unit id 0.
			if (mUser == null) {
				mUser = new UserInfo();
				mUser.setUserName(account);
				mUser.setOapUid(0);
				mUser.setOapUnitId(0);
			} else {
				// A different name was typed: LoginPro's stored record for it is used if one
				// exists, otherwise the current object is renamed and its ids are zeroed.
				if (!account.equals(mUser.getUserName())){
					UserInfo u = LoginPro.getInstance(this).getUserByUserName(account);
					if (u != null)
						mUser = u;
					else
					{
						mUser.setUserName(account);
						mUser.setOapUid(0);
						mUser.setOapUnitId(0);
					}
				}
			}

			if (TextUtils.isEmpty(mUser.getUserName()))
				NdLoginComFun.ShowToast(this, R.string.nd_empty_account);
			else {
				mUser.setIsSaveAccount(cbSavePassword.isChecked());

				int result;
				String checkCode = etCheckcode.getText().toString();
				// Example: a restored account shows "*******" and mPassword holds the hash, so
				// null is sent; after any edit mPassword is null and the typed text is sent.
				if(mPassword==null)
				{
					result = mPlatform.doLogin(this, mUser, password, checkCode,mbTicketFirst);
				}
				else
				{
					result = mPlatform.doLogin(this, mUser, null, checkCode,mbTicketFirst);
				}
				
				// A nonzero result goes to ShowToast like the R.string ids used elsewhere; 0 shows
				// nothing.
				if (result != 0)
					NdLoginComFun.ShowToast(this, result);
			}
		} else
			NdLoginComFun.ShowToast(this, R.string.nd_empty_account);
	}
	
	private void doForgetPassword()
	{
		// Mode 101 opens the phone-based page and every other mode opens the email-based page,
		// passed to NdOpenUrl in the WEB extra.
		Intent intentToOpenUrl = new Intent(NdLogin.this, NdOpenUrl.class);
		Bundle extra = new Bundle();
		if (getIntent().getIntExtra("REGIST_MOBILE", 0) == 101) {
			extra.putString("WEB", String.format("%s?appid=%s&style=teens&returnurl=%s", "https://login.example/uaplogin/forget/phone", "YOUR_APP_ID","https://login.example/uaplogin/ucenter"));
		}else {
			extra.putString("WEB", String.format("%s?appid=%s&style=teens&returnurl=%s", "https://login.example/uaplogin/forget/email", "YOUR_APP_ID","https://login.example/uaplogin/ucenter"));
		}
		intentToOpenUrl.putExtras(extra);
		startActivity(intentToOpenUrl);
	}

	/**
	 * Forwards the original extras to the registration screen, then closes this one.
	 */
	private void doRegist() {
		Intent intentToRegist = new Intent(NdLogin.this,NdCommonRegist.class);
		intentToRegist.putExtras(mPostedData);
		startActivity(intentToRegist);
		
		finish();
	}
	
	private void setAccountData(UserInfo nowAccount) {
		String userName = nowAccount.getUserName();
		int registMobileType = getIntent().getIntExtra("REGIST_MOBILE", 0);
		
		// Setting the account fires watcherUsernameChange, which clears the password field,
		// mPassword and mbTicketFirst.
		etAccount.setText(userName);
		mPassword = null;
		if (nowAccount.getIsSaveAccount()) {
			if (!TextUtils.isEmpty(userName)) {
				// In mobile mode a saved password is never restored.
				if (registMobileType == 101) {
					etPassword.setText(null);
				}else
				{
					String password = nowAccount.getUserPassMixedMd5();
					if (!TextUtils.isEmpty(password)) {
						// mPassword and mbTicketFirst are assigned only after this setText,
						// because the call fires watcherPasswordChange, which clears both.
						etPassword.setText("*******");
						mPassword = nowAccount.getUserPassMixedMd5();
						// Reads mUser rather than nowAccount; in iniView, the only caller, both
						// are the same object.
						if(!TextUtils.isEmpty(mUser.getBlowfish()) && !TextUtils.isEmpty(mUser.getTicket()))
						{
							mbTicketFirst = true;
						}else
						{
							mbTicketFirst = false;
						}
						Log.d("debug", "setAccountData:"+mbTicketFirst);
					}
				}
			}
		}

		cbSavePassword.setChecked(nowAccount.getIsSaveAccount());

		if (mLocalSwitchUser)
			LoginPro.getInstance(this).setUserInfo(nowAccount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; missing data, extras or username each show the same toast.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extra = data.getExtras();
				if (extra != null) {
					String username = extra.getString("USERNAME");
					String password = extra.getString("PASSWORD");

					if (TextUtils.isEmpty(username))
						NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
					else {
						// The account is set before the password because its watcher empties the
						// password field.
						etAccount.setText(username);
						etPassword.setText(password);
						cbSavePassword.setChecked(true);
					}
				} else
					NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
			} else
				NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
		}
	}
	
	private void doBack()
	{
		// The finish override hides the soft keyboard before the activity closes.
		this.finish();
		NdMiscCallbackListener.onFinishLoginProcess(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = true;
		
		switch (keyCode) {
		// Back is routed through doBack so the end-of-login callback fires.
		case KeyEvent.KEYCODE_BACK:
			this.doBack();
			break;
		default:
			bHandled = super.onKeyDown(keyCode, event);
			break;
		}
		
		return bHandled;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sizes the drop-down button to the account field's measured height and to the width of
		// the field's right compound drawable, if there is one; sizes are read here because they
		// are measured only after layout.
		if (btnDropDown.getVisibility() == View.VISIBLE) {
			int iheight = etAccount.getMeasuredHeight();

			ViewGroup.LayoutParams lp = btnDropDown.getLayoutParams();
			Drawable[] ds = etAccount.getCompoundDrawables();
			lp.height = iheight;
			if (ds[2] != null)
				lp.width = ds[2].getIntrinsicWidth();

			btnDropDown.setLayoutParams(lp);
		}
	}
	
	@Override
	public void finish() {
		// Every finish path, including doRegist and doBack, hides the keyboard first.
		hindSoftInput();
		super.finish();
	}
	
	protected void hindSoftInput()
	{
		// Any failure, such as no view having focus, is swallowed.
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e) {
		}
	}
	
	private NdMiscCallbackListener.IGetCheckcodeListener onGetCheckcodeFinish = new NdMiscCallbackListener.IGetCheckcodeListener() {

		@Override
		public void onGetCheckcodeFinish(Drawable checkcode) {
			// Shows the check code row with the new image and clears the previous entry.
			llCheckcode.setVisibility(View.VISIBLE);
			imgCheckcode.setBackgroundDrawable(checkcode);
			etCheckcode.setText("");
		}
	};
}

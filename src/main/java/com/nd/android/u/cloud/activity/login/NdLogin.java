/*
 * Runs a login screen. It reads the login type and an optional earlier user from the launching
 * intent, fills the account and password fields, and on login passes the account, password and
 * check code to an NdLogin91Platform. On message 989803, hl attaches the last typed password to
 * the user, sends it as 989802 one second later to the static handler set by setHandler, and
 * closes the screen. mPassword and mbTicketFirst hold saved-password state that is shared by
 * setAccountData, the two text watchers and doLogin, and any edit to either field clears it. A
 * REGIST_MOBILE extra of 101 selects a mobile variant that never fills in a saved password.
 */
package com.nd.android.u.cloud.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.NdMiscCallbackListener.IGetCheckcodeListener;
import com.nd.rj.common.login.view.NdOpenUrl;
import com.nd.rj.common.login.view.NdUserPopup;
import com.nd.schoollife.R;
import com.product.android.business.bean.UserInfo;

public class NdLogin extends Activity {


	private NdLogin91Platform mPlatform; // 当前登录使用的平台
	private int mType; // 登录平台类型
	private Bundle mPostedData; // 从父级窗口传递过来的参数

	private UserInfo mUser = null; // 保存当前操作的用户数据，包括是否保存了密码，修改时使用它来保存登录用户数据
	/**
	 * This is set from outside through setHandler, and hl posts the logged-in user to it, so it
	 * must be set before a login completes.
	 */
	private static Handler handler;
	private String mPassword = null; // 保存已存储的密文密码，非空时表示使用已保存的密码登录
	private String mNewPassword = null; // 保存用户输入的新密码，在登录成功后，设置当前管理用户密码为新密码
	private boolean mLocalSwitchUser = false; // 是否是本地切换用户，即不需要后台登录切换，只需更换本地用户及密码即可

	private NdUserPopup mUserPopup = null; // 用户下拉窗口

	private Button login, regist;
	private TextView tvForgetPassword;
	private ImageButton btnDropDown;
	private CheckBox cbSavePassword;
	private EditText etAccount, etPassword, etCheckcode; // 登录、密码
	private LinearLayout llCheckcode, linearLayout1,linearLayout11 ;
	private ImageView imgCheckcode;
	/**
	 * This is passed to mPlatform.doLogin. setAccountData sets it to true only when it loads a
	 * saved password for a user whose getBlowfish and getTicket are both non-empty, and either
	 * text watcher resets it to false.
	 */
	private boolean mbTicketFirst = false;
	private TextView tvTitle;
	private TextView textView11;
	/**
	 * This holds a static reference to this activity, set in iniView, and hl closes the screen
	 * through it.
	 */
	private static Context ctx;

	/**
	 * 静态更新handler
	 * 
	 * @param h
	 */
	public static void setHandler(Handler h) {
		handler=h;
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_login);

		iniView();
	}

	private void iniView() {
		ctx=this;
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.nd_user_login);

		textView11 = (TextView)findViewById(R.id.textView11);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout11 = (LinearLayout) findViewById(R.id.linearLayoutMobile);
		cbSavePassword = (CheckBox) findViewById(R.id.cbSavePassword);
		login = (Button) findViewById(R.id.login);
		regist = (Button) findViewById(R.id.regist);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		tvForgetPassword.setTextColor(Color.BLUE);
		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		// The watchers are attached before any text is set in code, so every later setText here
		// also triggers them.
		etAccount.addTextChangedListener(this.watcherUsernameChange);
		etPassword.addTextChangedListener(this.watcherPasswordChange);
		btnDropDown = (ImageButton) findViewById(R.id.btn_drop_down);

		login.setOnClickListener(this.onLoginClick);
		regist.setOnClickListener(this.onRegistClick);
		tvForgetPassword.setOnClickListener(this.onForgetPwdClick);
		btnDropDown.setOnClickListener(this.onDropDown);
		findViewById(R.id.tvBack).setOnClickListener(onBackClick);
		findViewById(R.id.llChange).setOnClickListener(onChangeClick);

		etCheckcode = (EditText) findViewById(R.id.etCheckcode);
		imgCheckcode = (ImageView) findViewById(R.id.imgCheckcode);
		llCheckcode = (LinearLayout) findViewById(R.id.llCheckcode);
		// This row stays hidden until onGetCheckcodeFinish delivers an image.
		llCheckcode.setVisibility(View.GONE);

		/* 加载前一页面传递过来的参数 */
		mPostedData = getIntent().getExtras();

		// This registers onGetCheckcodeFinish, so a check code image reported through
		// NdMiscCallbackListener makes the check code row appear.
		NdMiscCallbackListener.setOnGetCheckcodeListener(this.onGetCheckcodeFinish);

		if (mPostedData != null) {

			// getInt gives 0 when LOGIN_TYPE is absent.
			mType = mPostedData.getInt("LOGIN_TYPE");

			// 如果有上一次登录的用户，则填充它
			mUser = (UserInfo) mPostedData.getSerializable("USER");

			mPlatform = NdLogin91Platform.getInstance(this, mType);

			
			
			// A value of 101 switches to the mobile layout: the account is prefilled, the logo,
			// save-password box and register button are hidden, and the account name is put into
			// textView11.
			if(getIntent().getIntExtra("REGIST_MOBILE", 0) == 101){
				etAccount.setText(mUser.getUserName());
				linearLayout11.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.GONE);
				findViewById(R.id.llLogo).setVisibility(View.GONE);
				cbSavePassword.setVisibility(View.GONE);
				etPassword.setText(null);
				regist.setVisibility(View.GONE);
				textView11.setText(String.format(getString(R.string.nd_account2),mUser.getUserName()));
				
				}

			if (mUser != null) {
				// setAccountData runs before LOCAL_SWITCH_USER is read below, so mLocalSwitchUser
				// is still false here and this first load never calls setUserInfo.
				setAccountData(mUser);
				boolean bCanSwitchUser = mPostedData.getBoolean("CAN_SWITCH_USER");
				// When CAN_SWITCH_USER is false or missing, the account field is locked and the
				// drop-down removed.
				if (!bCanSwitchUser) {
					NdLoginComFun.SetEditTextEditable(etAccount, false);
					btnDropDown.setVisibility(View.GONE);
					etAccount.setCompoundDrawables(null, null, null, null);
				} else {
					// 是否是切换用户标志
					mLocalSwitchUser = mPostedData.getBoolean("LOCAL_SWITCH_USER");
				}
			}
			
		}

	}

	/* 登录按钮单击事件监听器 */
	private OnClickListener onLoginClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 隐藏密码输入框的键盘
			hindSoftInput();
			doLogin();
		}
	};

	/* 返回按钮单击事件监听器 */
	private OnClickListener onBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			doBack();

		}

	};

	private void doLogin() {

		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		// Both values are trimmed. If either is empty the method stops, and the toast text depends
		// on whether REGIST_MOBILE is 101.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
     if(101 == getIntent().getIntExtra("REGIST_MOBILE", 0)){
    	 NdLoginComFun.ShowToast(NdLogin.this, com.nd.android.u.oap.jmedu.R.string.nd_empty_account_bymobile);
     }else{   
    	 NdLoginComFun.ShowToast(NdLogin.this, R.string.nd_empty_account);
     }
			return;
		}

		// 是否需要重新加载用户
		if (mUser == null) {
			// 重新加载一个新的用户
			mUser = new UserInfo();
			mUser.setUserName(account);
			mUser.setOapUid(0l);
			mUser.setOapUnitId(0);
		} else {
			// If the typed account differs from the loaded user, a stored user with that name
			// takes its place. Otherwise the current object is renamed and its uid and unit id are
			// reset to 0, while its other fields are kept.
			if (!account.equals(mUser.getUserName())) {
				UserInfo tmpUser = LoginPro.getInstance(this).getUserByUserName(account);
				if (tmpUser != null) {
					mUser = tmpUser;
				} else {
					mUser.setUserName(account);
					mUser.setOapUid(0l);
					mUser.setOapUnitId(0);
				}
			}
		}

		// account is non-empty by this point, so this can only trigger when getUserByUserName
		// returned a user whose name is empty.
		if (TextUtils.isEmpty(mUser.getUserName())) {
			NdLoginComFun.ShowToast(NdLogin.this, R.string.nd_empty_account);
			return;
		}

		mUser.setIsSaveAccount(cbSavePassword.isChecked());

		String strCheckcode = etCheckcode.getText().toString();
		int ret;
		// hl is set again on every attempt because hl clears it after handling a login result.
		mPlatform.setHandler(hl);
		// 没有已保存的密码时，使用输入的密码登录
		if (mPassword == null) {
			// This is kept so that hl can attach the typed password to the user it forwards. It
			// stays null if every attempt used a saved password.
			mNewPassword = password;
			ret = mPlatform.doLogin(this, mUser, password, strCheckcode, mbTicketFirst);
		} else {
			// 使用已保存的密码，不需要传入明文密码
			ret = mPlatform.doLogin(this, mUser, null, strCheckcode, mbTicketFirst);
		}
		// A nonzero result is passed to ShowToast as the message, and zero shows nothing.
		if (ret != 0) {
			NdLoginComFun.ShowToast(NdLogin.this, ret);
		}

	}

	private void doForgetPassword() {

		Intent intentToOpenUrl = new Intent(this, NdOpenUrl.class);
		Bundle extra = new Bundle();
		// The forget-password page differs between the mobile (101) and mail variants, and
		// NdOpenUrl receives it under WEB together with a TITLE.
		if(getIntent().getIntExtra("REGIST_MOBILE", 0) == 101){
			extra.putString("WEB", "https://uap.login.example/uaplogin/forget/phone?appid=YOUR_APP_ID&style=teens&returnurl=https://uap.login.example/uaplogin/ucenter");
		}else{
			extra.putString("WEB", "https://uap.login.example/uaplogin/forget/email?appid=YOUR_APP_ID&style=teens&returnurl=https://uap.login.example/uaplogin/ucenter");
		
		}
		extra.putString("TITLE", getString(com.nd.rj.common.R.string.nd_forget_password));
		intentToOpenUrl.putExtras(extra);
		startActivity(intentToOpenUrl);

	}


	private void doRegist() {
		// This screen's extras are passed on so NdCommonRegist can forward them to both
		// registration tabs, and then the login screen closes.
		Intent intentToRegist = new Intent(NdLogin.this, NdCommonRegist.class);
		intentToRegist.putExtras(mPostedData);
		startActivity(intentToRegist);
		finish();
	}

	/**
	 * 在登录窗口装载账号数据
	 */
	private void setAccountData(UserInfo nowAccount) {

		String userName;
		userName = nowAccount.getUserName();
		int registMobileType=getIntent().getIntExtra("REGIST_MOBILE", 0) ;
		etAccount.setText(userName);
		// 保存用户名及密码状态：只有保存了用户，密码才会被设置
		mPassword = null;
		if (nowAccount.getIsSaveAccount() && !TextUtils.isEmpty(userName)) {
			
			String password; 
			if(registMobileType == 101){
				//短信登陆默认为空
				etPassword.setText(null);
			}else{
				//邮件登陆可以保存密码
			 password = nowAccount.getUserPassMixedMd5();
			if (!TextUtils.isEmpty(password)) {
				etPassword.setText("*******");
				// mPassword is assigned after the setText above, because that setText triggers
				// watcherPasswordChange, which resets mPassword and mbTicketFirst. Assigning it
				// earlier would lose both.
				mPassword = nowAccount.getUserPassMixedMd5();
			
				
				
				// This reads mUser rather than nowAccount, but every caller in this class passes
				// mUser, so they are the same object.
				if(TextUtils.isEmpty(mUser.getBlowfish()) ||TextUtils.isEmpty(mUser.getTicket())){
					mbTicketFirst =false;
				}else{
				mbTicketFirst = true;
				}
				Log.d("debug", "setAccountData:"+mbTicketFirst);
				}}
		}

		cbSavePassword.setChecked(nowAccount.getIsSaveAccount());

		if (mLocalSwitchUser) {
			// 本地切换用数据保存
			LoginPro.getInstance(NdLogin.this).setUserInfo(nowAccount);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, and a missing bundle or an empty USERNAME gives the same
		// toast. Filling the fields triggers the watchers, which clear mPassword, so the next
		// login sends the returned PASSWORD as typed text.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extra = data.getExtras();
				if (extra != null) {
					String username = extra.getString("USERNAME");
					String password = extra.getString("PASSWORD");
					if (TextUtils.isEmpty(username)) {
						NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
					} else {
						etAccount.setText(username);
						etPassword.setText(password);
						cbSavePassword.setChecked(true);
					}
				} else {
					NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
				}
			} else {
				NdLoginComFun.ShowToast(this, R.string.nd_empty_username_password);
			}
		}

	}


	private void doBack() {
		// finish runs first and hides the keyboard, and then NdMiscCallbackListener is told with
		// null that the login process has ended.
		finish();
		NdMiscCallbackListener.onFinishLoginProcess(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bresult = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按返回键，则直接退出登录
			doBack();
			bresult = true;
		} else {
			bresult = super.onKeyDown(keyCode, event);
		}

		return bresult;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (btnDropDown.getVisibility() == View.VISIBLE) {
			// 因为只有在窗口绘制完毕之后，才可以取得用户名编辑框的截然正确高度，所以用户名下拉框的高度必须在后面动态设置
			int height = etAccount.getMeasuredHeight();
			LayoutParams btnParams = btnDropDown.getLayoutParams();
			Drawable[] draw = etAccount.getCompoundDrawables();
			btnParams.height = height;
			// draw[2] is the right-hand compound drawable, and when it is present the button takes
			// its intrinsic width.
			if (draw[2] != null) {
				btnParams.width = draw[2].getIntrinsicWidth();
			}
			btnDropDown.setLayoutParams(btnParams);
		}
	}

	@Override
	public void finish() {
		// Every exit that goes through finish, including doBack's and hl's, hides the keyboard
		// first.
		hindSoftInput();
		super.finish();
	}

	protected void hindSoftInput() {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus, and the catch ignores that
			// and any other failure.
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	private TextWatcher watcherPasswordChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once the password text is edited, the saved secret no longer matches the field, so
			// doLogin falls back to the typed password.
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
			mPassword = null;
			// Clearing the password also triggers watcherPasswordChange, so changing the account
			// always empties both password state and field.
			etPassword.setText(null);
			mbTicketFirst=false;
		}
	};

	private OnClickListener onDropDown = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mUserPopup == null) {
				// The popup is built once, anchored to linearLayout1, and reused on later clicks.
				mUserPopup = new NdUserPopup(linearLayout1, new NdUserPopup.IUserOper() {

					@Override
					public void onSelectUser(String username) {
						// 选中用户则装载其数据，否则清空输入
						if (username != null) {
							// The stored user is loaded, so its getIsSaveAccount decides whether a
							// password is filled in.
							mUser = LoginPro.getInstance(NdLogin.this).getUserByUserName(username);
							if (mUser == null) {
								mUser = new UserInfo();
								mUser.setUserName(username);
							}
							// setAccountData fills the password field only when this user's
							// getIsSaveAccount is true.
							setAccountData(mUser);
						} else {
							mUser = null;
							// Clearing both fields triggers the watchers, which drop any saved
							// password state.
							etAccount.setText(null);
							etPassword.setText(null);
						}
					}
				});
			}

			mUserPopup.show(0);

		}
	};

	private OnClickListener onRegistClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doRegist();
		}
	};

	private OnClickListener onForgetPwdClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doForgetPassword();
		}
	};

	public Handler hl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The incoming user gets mNewPassword as its password and is forwarded as 989802 to
			// the static handler after 1000 ms. The platform's handler is then cleared and this
			// activity is closed.
			case 989803:
				UserInfo miscUser = (UserInfo) msg.obj;
				Message newMsg = new Message();
				newMsg.what = 989802;
				miscUser.setUserPass(mNewPassword);
				newMsg.obj = miscUser;
			
				handler.sendMessageDelayed(newMsg, 1000);
				mPlatform.setHandler(null);
				((Activity) ctx).finish();

				break;
			}
		}
	};

	private OnClickListener onChangeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new check code image is requested, and it arrives through onGetCheckcodeFinish.
			mPlatform.doRefreshCheckcode(NdLogin.this);
		}
	};

	/**
	 * 更新验证码
	 */
	private IGetCheckcodeListener onGetCheckcodeFinish = new IGetCheckcodeListener() {

		@Override
		public void onGetCheckcodeFinish(Drawable db) {

			// After a check code arrives the row stays visible, and the input is cleared so an old
			// code is not sent with the new image.
			llCheckcode.setVisibility(View.VISIBLE);
			imgCheckcode.setBackgroundDrawable(db);
			etCheckcode.setText("");

		}

	};

}

/*
 * Collects an account, a password and, when the server asks for one, a captcha, then runs the
 * login on a pooled background thread. The login listener turns each callback into a numbered
 * message for the main-thread handler. Message 1 shows an error toast and 3 shows a captcha image.
 * Message 4 hides the progress dialog. Message 2 comes after onSuccess has stored the user and
 * done per-user setup; it picks the next screen and finishes. A LoginResultCallback held by
 * JobNumberLoginManager is told of success or of leaving without logging in, and finish() clears
 * it, so it must be called before finishing.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.common.android.utils.StackManager;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.guide.DlgFindPsw;
import com.nd.android.u.cloud.activity.guide.JimeiDlgFindPsw;
import com.nd.android.u.cloud.activity.guide.VerificationActivity;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.cloud.com.OapFriendRecommendCom;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.entity.LoginParam;
import com.nd.rj.common.login.impl.JobNumbLogin;
import com.nd.rj.common.login.interfaces.LoginProcessListner;
import com.nd.rj.common.login.jobnumber.CaptchaWidget;
import com.nd.rj.common.login.jobnumber.InputWidget;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultCallback;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.activity.WebViewActivity;

import ims.utils.CommUtil;

@SuppressWarnings("deprecation")
public class LoginActivity extends HeaderActivity implements View.OnClickListener{
    
    /**
     * Key read from the activation page's result; its value replaces the account field's text.
     */
    public static final String ACCOUNT_NAME = "account_name";
    
    /**
     * Intent extra with an account to prefill; when non-empty it takes priority over the last
     * logged-in account in initInputWidget.
     */
    public static final String INIT_UAP_ACCOUNT = "init_uap_account";
    
    /**
     * Intent extra, default true; false hides the header back button and also skips the
     * LoginResultCallback success call in the handler.
     */
    public static final String HAS_RETURN_BTN = "has_return_btn";
    
    /**
     * Result extra; true makes this activity finish itself after the activation page returns.
     */
    public static final String IS_NEED_FINISH = "is_need_finish";
    
    /**
     * Request code for the activation page opened from the no-account link; onActivityResult acts
     * only on this code with RESULT_OK.
     */
    public static final int CHANGE_LOGIN_ACCOUNT_REQUEST_CODE = 0x3B9;
    
    /**
     * Set from HAS_RETURN_BTN in initTitleBar and read again after a successful login.
     */
    private boolean showReturnBtn = true;

    //账号密码区
    private InputWidget mAccountInput;
    /**
     * Used to hide the soft keyboard when leaving through the header back button.
     */
    private InputMethodManager mImm;
    
    //密码
    private InputWidget mPasswordInput;
    
    //验证码
    protected CaptchaWidget mCaptcha;

    
    private TextView mTvUserProtocol;
    /**
     * Built only when a protocol URL is configured; it becomes the title of the page opened from
     * the protocol link.
     */
    private String mStrAppUserProtocol;
    
    /**
     * True only for this instance's first login attempt; it is passed to
     * LoginInterfaceManager.login and cleared on the worker thread after that call returns.
     */
    private boolean isNeedReInit = true;
    
    /**
     * Created once here, shown for every attempt, and dismissed by message 2 or 4.
     */
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(com.nd.schoollife.R.string.nd_login_logining));
        
        initComponent();
        initTitleBar();
        initInputView();
    }

    /**
     * Reads HAS_RETURN_BTN to show or hide the left header button, then sets the title and wires
     * the login button to onClick.
     */
    private void initTitleBar(){
    	Intent intent = getIntent();
    	if(intent != null){
    		showReturnBtn = intent.getBooleanExtra(HAS_RETURN_BTN, true);
    	}
    	if(showReturnBtn){
    		leftBtn.setVisibility(View.VISIBLE);
    		leftBtn.setOnClickListener(this);
    	}else{
    		leftBtn.setVisibility(View.GONE);
    	}
    	titleText.setText(XYExtentConfig.MAIN_APP_NAME);
    	findViewById(R.id.btn_login).setOnClickListener(this);
    }
    
    /**
     * Deliberately empty: this screen takes no action for that command.
     */
    @Override
    public void handler_CMD_33() {
    }

    /**
     * setDropDownViewState needs mAccountInput assigned first. The interact callbacks use
     * mPasswordInput, which is assigned a few lines further down.
     */
    private void initInputView() {
        View inputContainer = findViewById(R.id.account_password_container);
        
        mAccountInput = (InputWidget) inputContainer.findViewById(R.id.account_input);
        mAccountInput.setPopupAnchorView(inputContainer.findViewById(R.id.input_divider));

        // The account drop-down is visible only while a last login user is stored.
        setDropDownViewState();
        
        mAccountInput.setEditTextId(0x8888);
        mAccountInput.setHint(R.string.input_account_hint);
        mAccountInput.setInputWidgetInteract(new InputWidget.InputWidgetInteract() {
            
            @Override
            public void setAccountWidget(String account) {
                LoginActivity.this.mAccountInput.setText(account);
            }

            @Override
            public void setPasswordWidget(String password) {
                LoginActivity.this.mPasswordInput.setText(password);
            }

            @Override
            public void onCleanAllWidget(boolean updateDropDown) {
                LoginActivity.this.mAccountInput.cleanInput();
                LoginActivity.this.mPasswordInput.cleanInput();
                // Passing true rechecks whether a stored last login user remains, hiding the
                // drop-down if none does.
                if (updateDropDown) {
                    setDropDownViewState();
                }
            }

        });
        
        mPasswordInput = (InputWidget) inputContainer.findViewById(R.id.password_input);
        mPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordInput.setEditTextId(0x9999);
        mPasswordInput.setHint(R.string.input_password_hint);
        
        // Prefills the account only after both input widgets exist.
        initInputWidget();
        
        mCaptcha = (CaptchaWidget) findViewById(R.id.captcha_container);
        // The captcha widget fetches its images through a JobNumbLogin built with this activity as
        // context.
        mCaptcha.setCaptchaFetcher(new JobNumbLogin(this, null));
        Resources resource = getResources();
        String forgetPwd = resource.getString(R.string.identitycheck_account_forget);
        String noAccount = resource.getString(R.string.identitycheck_account_not);
        TextView tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        TextView tvNoAccount = (TextView) findViewById(R.id.tv_no_account);
        
        // The no-account link appears only when DEFAULTUNITID is 55; forgetPassword branches on
        // the same value.
        if(Configuration.DEFAULTUNITID != 55){
            tvNoAccount.setVisibility(View.GONE);
        }
        tvForgetPwd.setText(forgetPwd);
        tvNoAccount.setText(noAccount);
        
        tvForgetPwd.setOnClickListener(this);
        tvNoAccount.setOnClickListener(this);
        
        // 用户隐私保护文字超链接实现
        mTvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        
        // With no protocol URL the link becomes INVISIBLE, keeping its layout space, and
        // mStrAppUserProtocol stays null.
        if(StringUtils.isEmpty(XYExtentConfig.LOGING_SOFT_PROTOCOL)){
            mTvUserProtocol.setVisibility(View.INVISIBLE);
        }else{
            mTvUserProtocol.setVisibility(View.VISIBLE);
            mStrAppUserProtocol = XYExtentConfig.MAIN_APP_NAME + getResources().getString(R.string.login_user_protocol);
            // Reads roughly "logging in means agreeing to 《name》", where name is the app name plus
            // the protocol string.
            String userProtocol ="登录即同意《"+ mStrAppUserProtocol+"》";
            mTvUserProtocol.setText(userProtocol);
            
            mTvUserProtocol.setOnClickListener(this);
        }
        
        
    }


    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	// The callback is notified before finish(), because finish() sets it to null. The keyboard
    	// is hidden only while the input method is active.
    	case com.nd.rj.common.R.id.header_btn_left:
    		returnWithoutLogin();
    		if (mImm.isActive()) {
    			mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		}
    		finish();
    		break;
    	case R.id.btn_login:
    		doLogin();
    		break;
    	case R.id.tv_forget_pwd:
    		forgetPassword();
    		break;
    	case R.id.tv_no_account:
    		//进入账号激活页面
    		Intent intent = new Intent(this,VerificationActivity.class);
            intent.putExtra("isNeedBack", true);
    		startActivityForResult(intent, CHANGE_LOGIN_ACCOUNT_REQUEST_CODE);
    		break;
    	case R.id.tv_user_protocol:
    	    // Reachable only when the link is visible, so the protocol URL and its title are both
    	    // set.
    	    Intent intent2 = new Intent(this, WebViewActivity.class);
    	    intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, true);
    	    intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, 
    	            XYExtentConfig.LOGING_SOFT_PROTOCOL.toString());
    	    intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, mStrAppUserProtocol);
    	    intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_BOTTOMHIDE, false);
    	    intent2.putExtra(WebViewActivity.EXTARS_WEBVIEW_HASCOOKIE, true);
    	    startActivity(intent2);
    	    break;
    	default:
    		break;
    	}
    }
    
    /**
     * With unit 55, OK on JimeiDlgFindPsw opens a help page; otherwise OK on DlgFindPsw opens the
     * dialer. Cancel does nothing in either dialog.
     */
    private void forgetPassword(){
        if(Configuration.DEFAULTUNITID == 55){
            JimeiDlgFindPsw jmdlgFindPsw = new JimeiDlgFindPsw(this);
            jmdlgFindPsw.setAfterDismissListener(new DlgFindPsw.OnDlgBtnListener(){
                @Override
                public void onOK() {
                    onJimeiClickForgetPassword();
                }
                @Override
                public void onCancel() {
                    
                }
            });
            jmdlgFindPsw.show();
        }else{
            DlgFindPsw dlgFindPsw = new DlgFindPsw(this);
            dlgFindPsw.setOnAfterDismissListener(new DlgFindPsw.OnDlgBtnListener() {
                    @Override
                    public void onOK() {
                        onClickForgetPasswordPhone();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            dlgFindPsw.show();
        }
        
    }
    
    /**
     * Opens a fixed help page in WebViewActivity under a fixed title, with a return button.
     */
    private void onJimeiClickForgetPassword(){
        String url = "https://id.school.example/ids/LoginHelp.aspx";
       
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, true);
        intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url.toString());
        intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, "统一通行证登录说明");
        startActivity(intent);
    }
    
    
    
    /**
     * A mobile number gives the phone URL with the account appended. An email gives the mail URL
     * with the account appended. Any other text gives the mail URL with an empty username, so the
     * user types it on the page.
     */
    private void onClickForgetPassword(){
        StringBuffer sbUrl = new StringBuffer();
        String strAccount = mAccountInput.getText();

        if (Utils.CheckIsMobileNum(strAccount)) {
            sbUrl.append(LoginForgetPasswordActivity.XY_URL_FORGET_PHONE);
            sbUrl.append(strAccount);
        } else if (Utils.CheckIsEmail(strAccount)) {
            sbUrl.append(LoginForgetPasswordActivity.XY_URL_FORGET_MAIL);
            sbUrl.append(strAccount);
        } else {
            sbUrl.append(LoginForgetPasswordActivity.XY_URL_FORGET_MAIL);
        }
        
        Intent intentToOpenUrl = new Intent(this, LoginForgetPasswordActivity.class);
        intentToOpenUrl.putExtra(LoginForgetPasswordActivity.URL, sbUrl.toString());
        startActivity(intentToOpenUrl);
    }
    
    private void onClickForgetPasswordPhone() {
        // DIAL only opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:000-00000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks, in order: network, account, password, then the captcha only while it is shown. The
     * first failure shows a toast and stops. A hidden captcha passes its text through as it is.
     */
    private void doLogin() {
        if (CommUtil.JudgeNetWorkStatus(this)) {
            String account = mAccountInput.getText();
            if(TextUtils.isEmpty(account)){
                NdLoginComFun.ShowToast(this, com.nd.schoollife.R.string.nd_empty_account);
            }else{
                String password = mPasswordInput.getText();
                if(TextUtils.isEmpty(password)){
                    NdLoginComFun.ShowToast(this, com.nd.rj.common.R.string.nd_empty_username_password);
                }else{
                    String captcha = mCaptcha.getCaptchaText();
                    if(mCaptcha.isShow() && TextUtils.isEmpty(captcha)){
                        NdLoginComFun.ShowToast(this, com.nd.rj.common.R.string.nd_hint_checkcode);
                    }else{
                        LoginParam param  = new LoginParam();
                        param.account = account;
                        param.pwd = password;
                        param.captcha = captcha;
                        
                        param.encryptType = XYExtentConfig.MAIN_LOGIN_PSW_ENCODING;
                        
                        loginInThread(param);
                    }
                }
            }
        } else {
            NdLoginComFun.ShowToast(this, R.string.login_offline_tip);
        }
    }
    
    private void loginInThread(final LoginParam param) {
        try {
            // An exception from show() is ignored so the login still runs.
            progressDialog.show();
        } catch (Exception e) {
        }

        NdExecutors.getCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // This blocks the worker thread. The listener hands all UI work to the handler
                // through sendMessage.
                LoginInterfaceManager.login(LoginActivity.this, param, isNeedReInit, listner);
                if(isNeedReInit){
                    isNeedReInit = false;
                }
            }
        });
    }
    
    private LoginProcessListner listner = new LoginProcessListner() {

        @Override
        public void onStart() {
        }

        @Override
        public void onErr(String err) {
            sendMessage(1, err);
        }

        @Override
        public void onSuccess() {
        	// Defaults to true; only a student whose OapUser lookup returns non-null can change
        	// it.
        	boolean bDoGuideFlag = true;
            IGetUserInfo iuser = LoginInterfaceManager.getIUser(LoginActivity.this);
            ApplicationVariable.INSTANCE.setIUser(iuser);

            // Runs after the new user is set on ApplicationVariable.
            Utils.switchUserClearData(LoginActivity.this);
            

        	// For students the guide flag comes from the fetched OapUser. It is stored with the
        	// uid only when true.
        	if(ApplicationVariable.IDENTITY.value2Enum(iuser.getType()) == ApplicationVariable.IDENTITY.STUDENT){
        		long oapUid = iuser.getOapUid();
                OapFriendRecommendCom locationFriendRecommendCom = new OapFriendRecommendCom();
                OapUser oapUser = locationFriendRecommendCom.getStudentInfo(oapUid, iuser.getSid());
                if(oapUser != null){
                    bDoGuideFlag = oapUser.getGuideFlag();
                    if(bDoGuideFlag){
                    	Utils.setGuideFlag(getApplicationContext(), bDoGuideFlag, oapUid);
                    }
                }
        	}
        	
            // Saves the bound user, if any, through the contact UserInfoDao.
            BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
            if (bindUser != null) {
                UserInfoDao dao = ContactDaoFactory.getImpl(UserInfoDao.class);
                dao.insertUserInfo(bindUser);
            }
            
            Utils.startIMSRelative();
            Utils.preloadWhenSuccessfulLogin();
            
            // The flag travels as msg.obj and is cast back to Boolean in the handler.
            sendMessage(2, bDoGuideFlag);
        }

        @Override
        public void onFinish() {
            // Asks the handler to dismiss the progress dialog.
            sendMessage(4, null);

        }

        @Override
        public void onCheckCode(Drawable captchaImage) {
            // Message 3 passes the image to the captcha widget, which then counts as shown in
            // doLogin.
            sendMessage(3, captchaImage);
        }

    };
    
/**
 * Created on the main thread with the activity, so every case runs there. Any exception inside a
 * case is caught and dropped.
 */
private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                case 1:                    
                    ToastUtils.display(getApplicationContext(), msg.obj.toString());
                    break;
                case 2:
                    // Closes stacked activities before the next screen is chosen.
                    StackManager.closeActivitys();
                    Intent intent;
                    boolean bDoGuideFlag = (Boolean)msg.obj;
		    
		    //注销重新登录需要重新加载
		     SwitchUserReloadManager.INSTANCE.setAllReloadFlag();

                    //获取登录用到的基础信息
                    IGetUserInfo iuser = ApplicationVariable.INSTANCE.getIUser();
                    long lUnitid = iuser.getOapUnitId();
                    long oapUid = iuser.getOapUid();
                    // A zero unit id or uid goes to VerificationActivity whatever the guide flag
                    // is. Otherwise a true flag opens the main life activity and false opens
                    // WelcomeActivity. For example, unit 3 with uid 0 still goes to verification.
                    if(lUnitid == 0 || oapUid == 0){
                        intent = new Intent(LoginActivity.this, VerificationActivity.class);
                        startActivity(intent);
                    }else{
                        if(bDoGuideFlag){
                        	Utils.lunchMainLifeActivity(LoginActivity.this);
                        }else{
                        	intent = new Intent(LoginActivity.this, WelcomeActivity.class);
                        	startActivity(intent);
                        }
                    }
                    // Must run before finish() below, which clears the callback.
                    if(showReturnBtn){
                    	// This callback may be null, because finish() clears it. It is only
                    	// called when one is registered.
                    	LoginResultCallback callback = JobNumberLoginManager.INSTANCE.getLoginResultCallback();
                    	if (callback != null) {
                    		callback.loginSuccessCalledInMainThread(LoginActivity.this, ApplicationVariable.INSTANCE.getIUser());
                    	}
                    }
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
                    
                case 4:
                    // Skips dismissing once the activity is finishing.
                    if(progressDialog.isShowing() && !isFinishing()){
                        progressDialog.dismiss();
                    }
                    break;
                case 3:
                    Drawable captchaImage = (Drawable) msg.obj;
                    mCaptcha.showCaptcha(captchaImage);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }
        }
    };
    
	/**
	 * Reuses a pooled Message: option becomes what and arg becomes obj.
	 */
	private void sendMessage(int option, Object arg) {
        Message msg = Message.obtain();
        msg.what = option;
        msg.obj = arg;
        handler.sendMessage(msg);
    }
	
    private void setDropDownViewState() {
        mAccountInput.setDropDownViewState(hasLoginAccount() ? View.VISIBLE : View.GONE);
    }
    
    /**
     * True when a last OAP login user is stored.
     */
    private boolean hasLoginAccount() {
        if (LoginInterfaceManager.getOapLastLoginUser(LoginActivity.this) != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A non-empty INIT_UAP_ACCOUNT extra wins. Otherwise the last user account is used if
     * non-empty; if both are empty the field is left as it is.
     */
    private void initInputWidget() {
        Intent intent = getIntent();
        String initAccount = null;
        if (intent != null) {
            initAccount = intent.getStringExtra(INIT_UAP_ACCOUNT);
        }
        
        if (TextUtils.isEmpty(initAccount)) {
            String account = LoginInterfaceManager.getLastUserAccount(LoginActivity.this);
            if (!TextUtils.isEmpty(account)) {
                mAccountInput.setText(account);
            }
        } else {
            mAccountInput.setText(initAccount);
        }
    }
    
    @Override
    public void finish() {
    	// Clears the shared callback so it cannot fire for this screen after it closes.
    	JobNumberLoginManager.INSTANCE.setLoginResultCallback(null);
        super.finish();
    }

    @Override
    public void onBackPressed() {
    	// Notifies the callback before the default back handling finishes the activity.
    	returnWithoutLogin();
    	super.onBackPressed();
    }
    
    private void returnWithoutLogin() {
    	LoginResultCallback callback = JobNumberLoginManager.INSTANCE.getLoginResultCallback();
    	if (callback != null) {
    		callback.returnWithoutLogin();
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored. An absent ACCOUNT_NAME sets the field to null, and IS_NEED_FINISH
		// defaults to false.
		if (requestCode == CHANGE_LOGIN_ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				String accountName = data.getStringExtra(ACCOUNT_NAME);
				mAccountInput.setText(accountName);
				boolean needFinish = data.getBooleanExtra(IS_NEED_FINISH, false);
				if (needFinish) {
					finish();
				}
			}
		}
	}
}

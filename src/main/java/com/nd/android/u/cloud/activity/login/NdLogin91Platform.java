/*
 * Runs a password or ticket login through NdLogin91Assistant on a background ProgressTask, then
 * exchanges the resulting cookie for a session through LoginPro. One shared instance holds the
 * user, check code, type and account-change flag that doLogin stores and progressLogin91 later
 * reads, so doLogin must always run first. Assistant init starts on its own thread at
 * construction. The login task waits for that init to finish, and it re-inits and retries once
 * when the assistant says init is needed. Results are string resource ids, with 0 for success.
 * Success and process failure are also posted to the handler from setHandler.
 */
package com.nd.android.u.cloud.activity.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLogin91Assistant;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.util.ComfunHelp;
import com.nd.rj.common.util.EncryptTool;
import com.nd.schoollife.R;
import com.product.android.business.bean.UserInfo;

public class NdLogin91Platform {

	private static NdLogin91Platform mInstance;
	private String mUserName;
	private UserInfo mUser;
	private String mCheckcode;
	private LoginPro mLoginPro;
	/**
	 * True only when ticket login was requested and no password was typed; doLogin enforces this.
	 */
	private boolean mbTicketFirst = false;
	private int mType = 0;
	private NdLogin91Assistant mLogin91Assistant;
	private Handler handler;
	/**
	 * Static so getCookie can return the cookie from the last successful assistant login without
	 * an instance; it stays empty until then.
	 */
	private static String mCookie = "";
	/**
	 * Set when the user name differs from the previous doLogin call; it makes the task init again
	 * before logging in.
	 */
	private boolean mbIsAccountChanged = false;
	private Context mContext;
	/**
	 * Plain password from the latest doLogin, put back on the UserInfo that is sent to the
	 * handler.
	 */
	private String newPassword = "";

	public NdLogin91Platform(Context context) {
		mLogin91Assistant = NdLogin91Assistant.getInstance(context);
		mLoginPro = LoginPro.getInstance(context);
		mContext = context.getApplicationContext();
		// Init starts only when it has neither succeeded nor is already running, so building
		// another instance does not start a second init.
		if (mLogin91Assistant.isInitSuccessful() == false && mLogin91Assistant.isInitializing() == false) {
			doInit();
		}
	}

	public static NdLogin91Platform getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NdLogin91Platform(context);
		}

		return mInstance;
	}
	
	public static NdLogin91Platform getInstance(Context context,int type){
		if(mInstance == null){
			mInstance = new NdLogin91Platform(context);
		}
		
		// Unlike the one-argument overload, this always overwrites mType on the shared instance;
		// doFromLogin later passes it to userLoginByCookie.
		mInstance.mType = type;
		
		return mInstance;
	}

	/**
	 * Runs the assistant's init off the caller's thread; the login task reads its progress back
	 * through isInitializing and isInitSuccessful.
	 */
	private void doInit() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mLogin91Assistant.doInit();
			}

		}).start();
	}

	/**
	 * 91 登录过程
	 * 
	 * @param context
	 * @param user
	 * @param userPass
	 * @param checkcode
	 * @param bTicketFirst
	 *            是否先尝试票据登录
	 * @return 如果itemId有效则返回，否则返回0
	 */
	public int doLogin(Context context, UserInfo user, String userPass, String checkcode, boolean bTicketFirst) {
		int itemId = 0;
		if (!ComfunHelp.isNetworkAvailable(mContext)) { // 网络检测
			itemId = R.string.nd_network;
			return itemId;
		}
		mUser = user;
		mCheckcode = checkcode;

		// Fails when there is no user, no user name, or neither a typed password nor a stored
		// mixed MD5 to log in with.
		if (mUser == null || !(!TextUtils.isEmpty(mUser.getUserName())) || (TextUtils.isEmpty(userPass) && TextUtils.isEmpty(mUser.getUserPassMixedMd5()))) {
			itemId = R.string.nd_empty_account;
			return itemId;
		}
		mbIsAccountChanged = false;
		// The first call never counts as a change, because mUserName is still null.
		if (mUserName != null && !mUserName.equals(user.getUserName())) {
			mbIsAccountChanged = true;
		}
		mUserName = user.getUserName();
		newPassword = userPass;
		// With a typed password the three stored password forms are recomputed; without one,
		// doFromLogin reuses the mixed MD5 already on the UserInfo.
		boolean isPasswordInput = !TextUtils.isEmpty(userPass);
		if (isPasswordInput) {
			//密码用公钥加密后传送
			mUser.setUserPass(NdLoginComFun.RSAEncrypt(userPass,
					"ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9",
					"10001"));
			mUser.setUserPassMd5(NdLoginComFun.Md5Digest(userPass));
			mUser.setUserPassMixedMd5(EncryptTool.getMD5str(userPass, "GB2312").toLowerCase());
		}
		mbTicketFirst = bTicketFirst;
		// A typed password always wins over ticket login: bTicketFirst true with userPass "abc"
		// leaves mbTicketFirst false.
		if (mbTicketFirst && isPasswordInput) {
			mbTicketFirst = false;
		}
		new progressLogin91(context, R.string.nd_login_logining).execute();
		// Here 0 only means the task was started; the real result arrives later through doSuccess
		// or doFail.
		return itemId;
	}

	private class progressLogin91 extends ProgressTask {

		long start;
		private Context context;

		public progressLogin91(Context context, int msg) {
			super(context, msg);
			this.context = context;
		}

		@Override
		protected void doSuccess() {
			NdMiscCallbackListener.onBeforeFinishLoginProcess(mUser);
			if (handler != null) {
				Message msg = new Message();
				//把新密码带给handler
				UserInfo user = mUser;
				msg.what = 989803;
				user.setUserPass(newPassword);
				msg.obj = user;
				handler.sendMessage(msg);
			}
			NdMiscCallbackListener.onFinishLoginProcess(mUser);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int iRet = 0;
			start = System.currentTimeMillis();
			if (mbTicketFirst) {
				iRet = LoginInterfaceManager.ticketLogin(mContext);
				// A successful ticket login returns at once. So does a failed one while init is
				// still running. Only a failed ticket after init has settled falls through to
				// password login.
				if (iRet == 0 || mLogin91Assistant.isInitializing()) {
					Log.d("debug", "login by ticket used:" + (System.currentTimeMillis() - start));
					return checkCode(iRet);
				}
			}

			boolean bWaiting = false;
			if (mLogin91Assistant.isInitializing()) {
				bWaiting = true;
			}

			// Polls once a second until the background init finishes; bWaiting records whether
			// this task actually had to wait.
			while (mLogin91Assistant.isInitializing()) {
				try {
					Thread.sleep(1000);
					Log.d("debug", "mLogin91Assistant.isInitializing");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// If the init this task waited for failed, its error code is returned as is, without
			// going through checkCode.
			if (bWaiting && mLogin91Assistant.isInitSuccessful() == false) {
				iRet = mLogin91Assistant.getErrorCode();
				return iRet;
			}

			// Same account on an initialized assistant: log in directly, and if the assistant then
			// asks for init, init and log in once more. Otherwise init always comes first.
			if (mLogin91Assistant.isInitSuccessful() == true && mbIsAccountChanged == false) {
				iRet = doFromLogin();
				if (mLogin91Assistant.isNeedInit()) {
					Log.d("debug", "login code=" + iRet);
					iRet = doFromInit();
					return checkCode(iRet);
				}
				else {
					return checkCode(iRet);
				}
			}
			else {
				iRet = doFromInit();
				return checkCode(iRet);
			}
		}

		/**
		 * A result of 0 is still turned into nd_login_process_error when onLoginProcess returns
		 * false, and doFail handles that code specially.
		 */
		private int checkCode(int iRet) {
			if (iRet == 0) {
				boolean bRet = NdMiscCallbackListener.onLoginProcess(mUser);
				if (bRet == false) {
					Log.d("debug", "login fail,time used:" + (System.currentTimeMillis() - start) + ",code=" + iRet);
					iRet = R.string.nd_login_process_error;
					return iRet;
				}
			}

			Log.d("debug", "login success,time used:" + (System.currentTimeMillis() - start) + ",code=" + iRet);
			return iRet;
		}

		@Override
		protected void doFail(int itemId) {
			// A process error goes to the handler and closes the calling context, which must be an
			// Activity. Other errors show the assistant's message, or the string for itemId when
			// that message is empty.
			if (itemId == R.string.nd_login_process_error && handler != null) {
					Message msg = new Message();
					UserInfo user = mUser;
					msg.what = 989804;
					user.setUserPass(newPassword);
					msg.obj = user;
					handler.sendMessage(msg);
					((Activity)context).finish();
			}else{
				String sToast = mLogin91Assistant.getErrmsg();
				if (TextUtils.isEmpty(sToast)) {
					NdLoginComFun.ShowToast(mContext, itemId);
				}
				else {
					NdLoginComFun.ShowToast(mContext, sToast);
				}
			}

		}

		private int doFromInit() {
			int itemId;
			itemId = mLogin91Assistant.doInit();
			// A non-zero init code is returned without trying to log in.
			if (itemId == 0) {
				itemId = doFromLogin();
			}
			return itemId;
		}

		/**
		 * Success needs both a 0 login code and a non-empty cookie. The cookie is stored in
		 * mCookie and exchanged with mType through userLoginByCookie.
		 */
		private int doFromLogin() {
			int itemId;
			itemId = mLogin91Assistant.doLogin(mUser.getUserName(), mUser.getUserPassMixedMd5(), mCheckcode);
			if (itemId == 0) {
				mCookie = mLogin91Assistant.getCookie();
				if (TextUtils.isEmpty(mCookie)) {
					itemId = R.string.nd_login_cookie_400;
				}
				else {
					StringBuilder receive = new StringBuilder();
					itemId = mLoginPro.userLoginByCookie(mType, mCookie, mUser, null,receive);
				}
			}
			return itemId;
		}
	}

	/**
	 * 获取校验码
	 * 
	 * @param context
	 * @return 如果itemId有效则返回，否则返回0
	 */
	public int doRefreshCheckcode(Context context) {
		int itemId = 0;
		if (!ComfunHelp.isNetworkAvailable(mContext)) { // 网络检测
			itemId = R.string.nd_network;
			return itemId;
		}
		new ProgressGetCheckcode(context, R.string.nd_resending).execute();
		return itemId;
	}

	private class ProgressGetCheckcode extends ProgressTask {

		public ProgressGetCheckcode(Context context, int msg) {
			super(context, msg);
		}

		@Override
		protected void doSuccess() {

		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Same retry as login: one init and a second fetch when the assistant asks for init.
			int itemId = mLogin91Assistant.doGetCheckcode();
			if (mLogin91Assistant.isNeedInit()) {
				Log.d("debug", "login code=" + itemId);
				itemId = mLogin91Assistant.doInit();
				if (itemId == 0) {
					itemId = mLogin91Assistant.doGetCheckcode();
				}
			}

			return itemId;
		}

		@Override
		protected void doFail(int itemId) {
			String sToast = mLogin91Assistant.getErrmsg();
			// Only the assistant's message is shown, even when it is empty.
			NdLoginComFun.ShowToast(mContext, sToast);
		}
	}

	public static String getCookie() {
		return mCookie;
	}
	
	/**
	 * Must be set before the login task ends for the success and process-error messages to be
	 * sent; while it is null they are skipped.
	 */
	public void setHandler(Handler handler){
		this.handler = handler;
	}
}

/*
 * Drives an account login on a background progress task. NdLogin91Assistant signs in with the user
 * name, mixed MD5 password and optional checkcode and returns a cookie, which LoginPro then
 * exchanges for a session of server type mType. When the singleton is first built it starts the
 * assistant's initialisation on a separate thread; the login task waits for that initialisation,
 * re-initialises when the assistant reports it is needed, and retries. doLogin stores the user,
 * checkcode and account-change flag in shared fields that the task reads later. Successful results
 * pass through NdMiscCallbackListener before the finish callbacks fire.
 */
package com.nd.rj.common.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.rj.common.R;
import com.nd.rj.common.util.ComfunHelp;
import com.nd.rj.common.util.EncryptTool;
import com.product.android.business.bean.UserInfo;

public class NdLogin91Platform {
	/**
	 * Created on the first getInstance call and shared by every later caller, whatever Context
	 * they pass.
	 */
	private static NdLogin91Platform mInstance;
	private NdLogin91Assistant mLogin91Assistant;
	private LoginPro mLoginPro;
	private Context mContext;
	//登录使用的信息
	private UserInfo mUser;
	/**
	 * Recomputed on each doLogin call; the task reads it to decide whether to try ticket login
	 * before the password path.
	 */
	private boolean mbTicketFirst = false;//是否优先使用票据登录，如果票据不行，再用帐号密码
	//记到当前用户名
	private String mUserName;
	//服务器类型
	private int mType = 0;
	private String mCheckcode;
	/**
	 * When true, the task skips the direct login attempt and goes through doFromInit, so the new
	 * account always starts from a fresh initialisation.
	 */
	private boolean mbIsAccountChanged = false;
	private NdLogin91Platform(Context context) {
		mLogin91Assistant = NdLogin91Assistant.getInstance(context);
		mLoginPro = LoginPro.getInstance(context);
		mContext = context.getApplicationContext();
		
		//如果没有初始化过，先进行初始化
		if (!mLogin91Assistant.isInitSuccessful() && !mLogin91Assistant.isInitializing()) {
			doInit();
		}
	}
	
	public static NdLogin91Platform getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NdLogin91Platform(context);
		}
		
		return mInstance;
	}

	/**
	 * Overwrites mType even on an existing instance, so the type from the most recent call wins.
	 */
	public static NdLogin91Platform getInstance(Context context, int type) {
		if (mInstance == null) {
			mInstance = new NdLogin91Platform(context);
		}
		mInstance.mType = type;
		return mInstance;
	}
	
	//启动线程来完成初始化
	private void doInit() {
		// Runs the assistant's initialisation off the calling thread so the constructor returns at
		// once.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mLogin91Assistant.doInit();
			}
		});
		thread.start();
	}
	
	/**
	 * Returns 0 when the background task was started, with the outcome arriving later through the
	 * task, or a string resource id for an immediate error: no network, a missing user or user
	 * name, or neither a typed password nor a stored mixed MD5.
	 */
	public int doLogin(Context context, UserInfo user, String password, String checkcode, boolean bTicketFirst) {
		int iresult = 0;
		if (ComfunHelp.isNetworkAvailable(mContext)) {
			mUser = user;
			mCheckcode = checkcode;
			
			if (mUser == null || TextUtils.isEmpty(mUser.getUserName()) || (TextUtils.isEmpty(password) && TextUtils.isEmpty(mUser.getUserPassMixedMd5())) ) {
				iresult = R.string.nd_empty_account;
			}
			else {
				//判断是否是要登录新帐号
				mbIsAccountChanged = false;
				// On the first login mUserName is still null, so no change is flagged.
				if (mUserName != null && !mUserName.equals(user.getUserName())) {
					mbIsAccountChanged = true;
				}
				
				mUserName = user.getUserName();
				
				// An empty password means the mixed MD5 already stored in the UserInfo is used.
				boolean passwrodManualInput = !TextUtils.isEmpty(password);//登录密码是否是用户手动输入的
				//获取RSA加密后的密码
				if (passwrodManualInput) {
					// A typed password is stored three ways: RSA ciphertext built from the
					// constant parameters, an MD5 digest, and the lower-case MD5 of its GB2312
					// bytes; doFromLogin sends only the last.
					mUser.setUserPass(NdLoginComFun.RSAEncrypt(password, "ECBC64DC4FED9798431D8C6EAFA742452BB38D8BEB08B84BA8F8455BDC121DDBA0E67F62826D5835EFF589CA906F87F35869C2ACA2DEC1EC73326BC9450C53DF", "10001"));
					//小写的
					mUser.setUserPassMd5(NdLoginComFun.Md5Digest(password));
					mUser.setUserPassMixedMd5(EncryptTool.getMD5str(password, "GB2312").toLowerCase());
				}
				
				// Example: bTicketFirst true with password "abc" gives false; bTicketFirst true
				// with an empty password gives true; bTicketFirst false always gives false.
				mbTicketFirst = bTicketFirst ? !passwrodManualInput : false;//如果用户是手动输入密码登录，则无法使用票据来登录
				
				(new progressLogin91(context, R.string.nd_login_logining)).execute();
			}
		}
		else { //网络不可用
			iresult = R.string.nd_network;
		}
		
		return iresult;
	}
	
	/**
	 * doInBackground returns 0 on success or an error code; doSuccess and doFail handle the two
	 * outcomes.
	 */
	private class progressLogin91 extends ProgressTask {
		long start;
		public progressLogin91(Context context, int resString) {
			super(context, resString);
		}

		@Override
		protected void doSuccess() {
			//登录流程接口调用
			NdMiscCallbackListener.onBeforeFinishLoginProcess(mUser);
			((Activity)mContext).finish();//关闭该页面
			NdMiscCallbackListener.onFinishLoginProcess(mUser);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			start = System.currentTimeMillis();
			int iresult = 0;
			
			//如果配置了票据登录，则优先使用票据来登录
			if (mbTicketFirst) {
				// A failed ticket login falls through to the password path, unless initialisation
				// is still running, in which case the ticket's failure code is returned at once
				// without waiting.
				iresult = LoginInterfaceManager.ticketLogin(mContext);
				//使用票据登录成功或正在初始化
				if (iresult == 0 || mLogin91Assistant.isInitializing()) {
					Log.d("debug","login by ticket used:"+(System.currentTimeMillis() - start));
					return checkCode(iresult);
				}
			}
			
			//如果帐号没有改变，则先使用登录，如果登录失败，则再初始化
			boolean bwait = mLogin91Assistant.isInitializing();
			//login时，有可能正在初始化，所以这里需要判断
			while (mLogin91Assistant.isInitializing()) {
				bwait = true;
				try {
					Thread.sleep(1000);
					Log.d("debug","mLogin91Assistant.isInitializing");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			//初始化失败了，直接返回
			if (bwait && !mLogin91Assistant.isInitSuccessful()) {
				return mLogin91Assistant.getErrorCode();
			}
			
			//直接登录
			if (mLogin91Assistant.isInitSuccessful() && !mbIsAccountChanged) {
				iresult = doFromLogin();
				if (mLogin91Assistant.isNeedInit()) {
					Log.d("debug","login code="+iresult);
					iresult = doFromInit();
					return checkCode(iresult);
				}
				else {
					return checkCode(iresult);
				}
				
			}
			else {
				iresult = doFromInit();
				return checkCode(iresult);
			}
		}

		//如果判断login成功后，调用一下onLoginProcess
		private int checkCode(int code) {
			int iresult = code;
			if (iresult == 0) {
				boolean breturn = NdMiscCallbackListener.onLoginProcess(mUser);
				if (!breturn) {
					iresult = R.string.nd_login_process_error;
					Log.d("debug","login fail,time used:"+(System.currentTimeMillis() - start) + ",code="+code);
					return iresult;
				}
			}
			Log.d("debug","login success,time used:"+(System.currentTimeMillis() - start) + ",code="+code);
			return iresult;
		}
		
		@Override
		protected void doFail(int result) {
			// Prefers the assistant's error message and falls back to the resource id in result
			// when that message is empty.
			String errmsg = mLogin91Assistant.getErrmsg();
			if (TextUtils.isEmpty(errmsg)) {
				NdLoginComFun.ShowToast(mContext, result);
			} else {
				NdLoginComFun.ShowToast(mContext, errmsg);
			}
		}
		
		//初始化了，再使用登录
		private int doFromInit() {
			int code = mLogin91Assistant.doInit();
			if (code == 0) {
				//初始化成功了，再登录
				code = doFromLogin();
			}
			
			return code;
		}
		
		//登录成功了，再使用cookie登录
		private int doFromLogin() {
			int code = mLogin91Assistant.doLogin(mUser.getUserName(), mUser.getUserPassMixedMd5(), mCheckcode);
			if (code == 0) {
				String cookie = mLogin91Assistant.getCookie();
				if (TextUtils.isEmpty(cookie)) {
					code = R.string.nd_login_cookie_400;
				}
				else {
					StringBuilder loginResultStringBuilder = new StringBuilder();
					code = mLoginPro.userLoginByCookie(mType, cookie, mUser, null, loginResultStringBuilder);
				}
				
			}
			
			return code;
		}
	}
	
	/**
	 * Returns 0 when the refresh task started, or nd_network when no network is available.
	 */
	public int doRefreshCheckcode(Context context) {
		int iresult = 0;
		if (ComfunHelp.isNetworkAvailable(mContext)) {
			(new ProgressGetCheckcode(context, R.string.nd_resending)).execute();
		}
		else {
			iresult = R.string.nd_network;
		}
		return iresult;
	}
	
	private class ProgressGetCheckcode extends ProgressTask {

		public ProgressGetCheckcode(Context context, int resString) {
			super(context, resString);
		}

		@Override
		protected void doSuccess() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Same recovery as the login task: on isNeedInit it initialises once, then requests
			// the checkcode once more, or returns the initialisation error.
			int iresult = mLogin91Assistant.doGetCheckcode();
			if (mLogin91Assistant.isNeedInit()) {
				Log.d("debug","login code="+iresult);
				iresult = mLogin91Assistant.doInit();
				if (iresult != 0) {
					return iresult;
				}
				else {
					return mLogin91Assistant.doGetCheckcode();
				}
			}
			return iresult;
		}

		@Override
		protected void doFail(int result) {
			// Unlike the login task, this has no resource-id fallback; it always shows the
			// assistant's message.
			String errmsg = mLogin91Assistant.getErrmsg();
			NdLoginComFun.ShowToast(mContext, errmsg);
		}
	}
}

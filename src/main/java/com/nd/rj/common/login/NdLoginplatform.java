/*
 * Public entry point of the login library, held as a singleton whose server type is fixed by the
 * first getInstance call. The UI-thread methods register NdMiscCallbackListener listeners, then
 * either log in with the stored ticket through ProgressLogin when the account is saved locally, or
 * open the NdLogin activity with the user and switch flags in its extras. A failed ticket login
 * also falls back to that activity. The blocking methods call LoginPro's ticket login directly,
 * and the remaining methods forward local user and session operations to LoginPro, mostly
 * recording the latest Context in mContext.
 */
package com.nd.rj.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.rj.common.R;
import com.nd.rj.common.login.view.NdLogin;
import com.product.android.business.bean.UserInfo;

import java.util.ArrayList;

public class NdLoginplatform {
	/**
	 * Created on the first getInstance call; later calls ignore their type argument.
	 */
	private static NdLoginplatform mLogin = null;
	public Context mContext = null;
	//服务器类型
	public int mType = 0;
	
	private NdLoginplatform(int type) {
		mType = type;
	}
	
	/**
	 * Example: getInstance(1) followed by getInstance(2) returns the same object, with mType still
	 * 1.
	 */
	public static NdLoginplatform getInstance(int type) {
		if (mLogin == null) {
			mLogin = new NdLoginplatform(type);
		}
		return mLogin;
	}
	
	/******************************需要Ui线程调用方法*********************************************/
	/*-----------------------------同步方法---------------------------------------------------*/
	/**
	 * 获取本地用户列表
	 * @param Context
	 * @return ArrayList<USERINFO>
	 */
	public ArrayList<UserInfo> getUserList(Context context) {
		return LoginPro.getInstance(context).getUserList();
	}
	
	/**
	 * 获取最后登录的用户
	 * @param Context
	 * @return USERINFO
	 */
	public UserInfo getLastUserInfo(Context context) {
		mContext = context;
		UserInfo userinfo = LoginPro.getInstance(context).getLastUserInfo();//获取最近登录的用户
		// A user with no stored ticket is reported as null, so a non-null result always carries a
		// ticket.
		if (TextUtils.isEmpty(userinfo.getTicket())) {//没有票据
			userinfo = null;
		}
		
		return userinfo;
	}
	
	/**
	 * 获取最后登录的用户,忽略票据,如果返回有效的用户信息，但校验会话可能是不成功的
	 * @param Context
	 * @return USERINFO
	 */
	public UserInfo getLastUserInfoIngoreTicket(Context context) {
		mContext = context;
		UserInfo userinfo = LoginPro.getInstance(context).getLastUserInfo();//获取最近登录的用户
		// Checks only the UapUid; a zero or negative value means no usable user.
		if (userinfo.getUapUid() <= 0) {//没有有效的用户
			userinfo = null;
		}
		
		return userinfo;
	}
	
	
	/*-----------------------------需要回调的方法---------------------------------------------------*/
	/**
	 * 登出
	 * @param Context
	 * @param uapUid
	 * @param szUapEnv
	 */

	public void logOut(Context context, long uapUid, String szUapEnv) {
		mContext = context;
		LoginPro.getInstance(mContext).logOut(uapUid, szUapEnv);
	}
	
	
	/**
	 * 使用本地最后登录的用户登录
	 * @param Context
	 * @param Process监听器
	 */
	public void loginForLastUser(Context context, NdMiscCallbackListener.IProcessListener onFinishListener) {
		// Passes null as the login-process listener, which clears any listener registered by an
		// earlier call.
		loginForLastUser(context, onFinishListener, null);
	}
	
	/**
	 * 使用本地最后登录的用户登录
	 * @param Context
	 * @param Process监听器
	 * @param 登录流程监听器
	 */
	public void loginForLastUser(Context context, NdMiscCallbackListener.IProcessListener onFinishListener, NdMiscCallbackListener.ILoginProcessListener onLoginListener) {
		//登录流程接口调用
		mContext = context;
		// The listeners are static, so registering here replaces those of any earlier login call.
		NdMiscCallbackListener.setProcessListener(onFinishListener);
		NdMiscCallbackListener.setLoginProcessListener(onLoginListener);
		UserInfo userinfo = LoginPro.getInstance(mContext).getLastUserInfo();//获取最近登录的用户
		// true lets the login screen offer account switching if it has to be shown.
		userLogin(mContext, userinfo, true);
	}

	
	/**
	 * The saved-account flag chooses the path: automatic ticket login in the background, or the
	 * login screen for manual entry.
	 */
	private void userLogin(Context context, UserInfo userinfo, boolean bcanSwitchUser) {
		mContext = context;
		
		if (userinfo.getIsSaveAccount()) { //如果密码在本地，自动登录
			(new ProgressLogin(context, userinfo, R.string.nd_login_logining, bcanSwitchUser)).execute();
		}
		else { //如果没有本地，启动窗体
			startLoginAcitvity(context, userinfo, bcanSwitchUser, false);
		}
	}
	
	/**
	 * 使用默认用户登录
	 * @param Context
	 * @param 默认用户的UserInfo
	 * @param Process监听器
	 */
	public void loginForUser(Context context, UserInfo user, NdMiscCallbackListener.IProcessListener onFinishListener) {
		loginForUser(context, user, onFinishListener, null);
	}
	
	/**
	 * 使用默认用户登录
	 * @param Context
	 * @param 默认用户的UserInfo
	 * @param Process监听器
	 * @param 登录流程监听器
	 */
	public void loginForUser(Context context, UserInfo user, NdMiscCallbackListener.IProcessListener onFinishListener, NdMiscCallbackListener.ILoginProcessListener onLoginListener) {
		//登录流程接口调用
		mContext = context;
		NdMiscCallbackListener.setProcessListener(onFinishListener);
		NdMiscCallbackListener.setLoginProcessListener(onLoginListener);
		// false: if the login screen opens for this given user, switching accounts is not allowed.
		userLogin(mContext, user, false);
	}
	
	/**
	 * 切换用户登录
	 * @param Context
	 */
	public void loginForSwitchUser(Context context, NdMiscCallbackListener.IProcessListener onFinishListener) {
		loginForSwitchUser(context, onFinishListener, null);
	}
	
	/**
	 * 切换用户登录
	 * @param Context
	 * @param Process监听器
	 * @param 登录流程监听器
	 */
	public void loginForSwitchUser(Context context, NdMiscCallbackListener.IProcessListener onFinishListener, NdMiscCallbackListener.ILoginProcessListener onLoginListener) {
		mContext = context;
		NdMiscCallbackListener.setProcessListener(onFinishListener);
		NdMiscCallbackListener.setLoginProcessListener(onLoginListener);
		UserInfo userinfo = LoginPro.getInstance(context).getLastUserInfo();//获取最近登录的用户
		// Always opens the login screen, even when the last user's account is saved, so the user
		// can pick or enter another account.
		startLoginAcitvity(context, userinfo, true, false);
	}
	
	/**
	 * 本地模拟切换用户，不对登录页面任何改动
	 * @param Context
	 */
	public void localSwitchUser(Context context, NdMiscCallbackListener.IProcessListener onFinishListener){
		mContext = context;
		// Only the process listener is replaced; a login-process listener from an earlier call
		// stays registered.
		NdMiscCallbackListener.setProcessListener(onFinishListener);
		UserInfo userinfo = LoginPro.getInstance(context).getLastUserInfo();//获取最近登录的用户
		startLoginAcitvity(context, userinfo, true, true);
	}
	
	
	/*******************************需要阻塞登录*********************************/
	/**
	 * 使用票据登录
	 * @param Context
	 * @param 用户信息UserInfo
	 * @param 错误信息
	 * @return 登录结果信息
	 */
	public int loginSync(Context context, UserInfo user, StringBuilder errmsg) {
		mContext = context;
		// Blocks the calling thread and returns LoginPro's result code; 0 means success.
		return LoginPro.getInstance(mContext).userLoginByTicket(mType, user, errmsg);
	}
	
	/**
	 * 登录本地上最近的用户
	 * @param Context
	 * @param 错误信息
	 * @return 登录结果信息
	 */
	public int loginSyncForLastUser(Context context, StringBuilder errmsg) {
		// Unlike getLastUserInfo, this does not reject a user without a ticket before trying, and
		// it leaves mContext unchanged.
		UserInfo user = LoginPro.getInstance(context).getLastUserInfo();//获取最近登录的用户
		return LoginPro.getInstance(context).userLoginByTicket(mType, user, errmsg);
	}	
	
	
	/**********************************直接客户端写本地数据方法***********************************************************/
	/**
	 * 从本地删除用户
	 * @param Context
	 * @param 用户的UapUid
	 */
	public void deleteUser(Context context, long uapUid) {
		mContext = context;
		LoginPro.getInstance(mContext).deleteUser(uapUid);
	}
	
	/**
	 * 清空本地所有用户
	 * @param Context
	 */
	public void deleteAllUsers(Context context) {
	    mContext = context;
	    LoginPro.getInstance(mContext).deleteAllUsers();
	}
	
	/**
	 * 清除本地用户的密码
	 * @param Context
	 * @param 用户的UapUid
	 */
	public void clearPassWord(Context context, long uapUid) {
		mContext = context;
		LoginPro.getInstance(mContext).clearPassWord(uapUid);
	}
	
	/******************************本地登录方法****************************/
	/**
	 * 获取WlSid
	 * @param Context
	 * @param 用户的UapUid
	 * @param 平台接入号
	 * @param sid
	 * @param out出去的sid
	 * @param 错误信息
	 * @return 结果代码
	 */
	public int getWlSid(Context context, long uapUid, int siteid, String sid, StringBuilder outSid, StringBuilder errmsg) {
		mContext = context;
	    return LoginPro.getInstance(mContext).getWlSid(uapUid, siteid, sid, outSid, errmsg);
	}

	/**
	 * Returns the stored user for this name; when checkSessionId gives a positive uid, that user,
	 * or a new one built from uid and name, gets the session id and is saved. When the uid is not
	 * positive, the stored user (or null) comes back unchanged, and any exception yields null.
	 */
	public UserInfo loginBySessionId(Context context,String username, String sessionId) {
		UserInfo uInfo = null;
		try {
			uInfo = LoginPro.getInstance(context).getUserByUserName(username);
			long uid = LoginPro.getInstance(context).checkSessionId(context, sessionId);
			if (uid > 0){
				if (uInfo == null) {
					uInfo = new UserInfo();
					uInfo.setUapUid(uid);
					uInfo.setUserName(username);
				} 
				uInfo.setSessionId(sessionId);
				LoginPro.getInstance(context).setUserInfo(uInfo);
			}
		} catch (Exception ex) {
			uInfo = null;
		}
		return uInfo;
	}
	
	
	public int SetExtInfo(Context context, long uap_uid, String var_ext) {
		return LoginPro.getInstance(context).setExtInfo(uap_uid, var_ext);
	}
	
	/**
	 * 
	 * @param context
	 * @param userinfo
	 * @param bcanSwitchUser
	 * @param bLocalSwitchUser 是否是本地模拟切换用户
	 */
	private void startLoginAcitvity(Context context, UserInfo userinfo, boolean bcanSwitchUser, boolean bLocalSwitchUser) {
		// These extra keys carry the user, both switch flags and the server type to the NdLogin
		// activity.
		Bundle bundle = new Bundle();
		mContext = context;
		bundle.putSerializable("USER", userinfo);
		bundle.putBoolean("CAN_SWITCH_USER", bcanSwitchUser);
		bundle.putBoolean("LOCAL_SWITCH_USER", bLocalSwitchUser);
		bundle.putInt("LOGIN_TYPE", mType);
		Intent intent = new Intent((Activity)context, NdLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);	
	}
	
	/**
	 * Ticket login for a saved account; on failure it reopens the login screen with the same user
	 * and switch flag.
	 */
	private class ProgressLogin extends ProgressTask {
		private UserInfo mUser;
		private Context mCtx;
		private boolean mCanSwitch;
		
		public ProgressLogin(Context context, UserInfo user, int resId, boolean bcanSwitchUser) {
			super(context, resId);
			mCtx = context;
			mUser = user;
			mCanSwitch = bcanSwitchUser;
		}

		@Override
		protected void doSuccess() {
			//登录流程接口调用
			NdMiscCallbackListener.onFinishLoginProcess(mUser);
		}
		
		@Override
		protected void doFail(int result) {
			// The default failure handling runs first, then the login screen opens so the user can
			// sign in manually.
			super.doFail(result);
			//登录失败，启动登录窗体
			startLoginAcitvity(mCtx, mUser, mCanSwitch, false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// mErrorMsg comes from ProgressTask; a false from the login-process listener turns
			// success into nd_login_process_error, which leads to doFail and the login screen.
			int ireturn = LoginPro.getInstance(mCtx).userLoginByTicket(mType, mUser, mErrorMsg);
			if (ireturn == 0) {
				boolean b = NdMiscCallbackListener.onLoginProcess(mUser);
				if (!b) {
					ireturn = R.string.nd_login_process_error;
				}
			}
			return ireturn;
		}
	}
}

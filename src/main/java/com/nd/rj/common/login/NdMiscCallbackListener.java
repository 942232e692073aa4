/*
 * Keeps the login library's three listener slots in static fields and forwards each event to
 * whichever listener is registered at that moment. An empty slot makes the event do nothing,
 * except onLoginProcess, which then returns true so the login proceeds. Each setter replaces the
 * previous listener, so only one registration per slot is active in the whole process.
 */
package com.nd.rj.common.login;

import android.graphics.drawable.Drawable;

import com.product.android.business.bean.UserInfo;

/**
 * 这个类用来监听登录库中的一些操作监听，如点击登录成功后完成调用，有可能在非ui线程中回调
 *
 */
public class NdMiscCallbackListener {
	/**
	 * Set by the NdLoginplatform login methods; a null argument clears the slot.
	 */
	private static IProcessListener mOnProcessListener = null;
	private static ILoginProcessListener mOnLoginProcessListener = null;
	private static IGetCheckcodeListener mOnCheckcodeListener = null;
	
	/**
	 * 登录界面消失后回调的接口
	 *
	 */
	public static interface IProcessListener {
		/**
		 * 当登录界面消失后的回调
		 * @param USERINFO 
		 */
		public void onFinishLoginProcess(UserInfo user);
		
		/**
		 * 当登录界面消失前的回调
		 * @param USERINFO 
		 */
		public void onBeforeFinishLoginProcess(UserInfo user);
	}
	
	/**
	 * 登录完成后，对用户的相关操作监听
	 *
	 */
	public static interface ILoginProcessListener {
		/**
		 * 当成功登录后的回调
		 * @param USERINFO
		 * @returns 是否成功完成，如果返回false，则提示帐号登录失败
		 */
		public boolean onLoginProcess(UserInfo user);
		
		/**
		 * 当删除用户时的回调
		 * @param USERINFO
		 */
		public void onDeleteUser(UserInfo user);
		
	}
	
	/**
	 * 获取验证码完成的回调
	 */
	public static interface IGetCheckcodeListener {
		public void onGetCheckcodeFinish(Drawable drawable);
	}
	
	public static void setProcessListener (IProcessListener processListener) {
		mOnProcessListener = processListener;
	}
	
	public static void setLoginProcessListener (ILoginProcessListener processListener) {
		mOnLoginProcessListener = processListener;
	}
	
	public static void setOnGetCheckcodeListener (IGetCheckcodeListener listener) {
		mOnCheckcodeListener = listener;
	}
	
	/**
	 * 用来回调登录完成的接口
	 * @param USERINFO
	 */
	public static void onFinishLoginProcess(UserInfo user) {
		if (mOnProcessListener != null) {
			mOnProcessListener.onFinishLoginProcess(user);
		}
	}
	
	/**
	 * 当登录界面消失前的回调
	 * @param USERINFO 
	 */
	public static void onBeforeFinishLoginProcess(UserInfo user) {
		if (mOnProcessListener != null) {
			mOnProcessListener.onBeforeFinishLoginProcess(user);
		}
	}
	
	/**
	 * Callers treat false as a failed login and report nd_login_process_error; with no listener,
	 * login continues.
	 */
	public static boolean onLoginProcess(UserInfo user) {
		if (mOnLoginProcessListener != null) {
			return mOnLoginProcessListener.onLoginProcess(user);
		}
		else {
			return true;
		}
	}
	
	/**
	 * Forwards to the same listener as onLoginProcess and does nothing if none is registered.
	 */
	public static void onDeleteUser(UserInfo user) {
		if (mOnLoginProcessListener != null) {
			mOnLoginProcessListener.onDeleteUser(user);
		}
	}

	public static void onGetCheckcodeFinish(Drawable drawable) {
		if (mOnCheckcodeListener != null) {
			mOnCheckcodeListener.onGetCheckcodeFinish(drawable);
		}
	}
}

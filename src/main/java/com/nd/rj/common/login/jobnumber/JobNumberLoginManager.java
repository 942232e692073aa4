/*
 * Starts the login screen and holds the caller's result callback in a process-wide enum singleton.
 * callLoginActivity stores the callback and then starts LoginActivity, which reads it back through
 * getLoginResultCallback. setLoginResultCallback lets the callback be replaced or cleared. Only
 * one callback is held, so a second call replaces the first caller's.
 */
package com.nd.rj.common.login.jobnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.cloud.activity.LoginActivity;

/**
 * 工号登录入口：保存登录结果回调并打开登录界面，登录界面通过 getLoginResultCallback 取回调
 */
public enum JobNumberLoginManager {
	INSTANCE;

	private LoginResultCallback mLoginResultCallback;

	/**
	 * @param extras 传给登录界面的参数（如 has_return_btn、init_uap_account），可为null
	 */
	public void callLoginActivity(Context ctx, Bundle extras, LoginResultCallback callback) {
		// Stored before startActivity so the callback is already in place when the login screen
		// asks for it.
		mLoginResultCallback = callback;
		Intent intent = new Intent(ctx, LoginActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Android will not start an activity from a non-Activity context, such as an application
		// or service context, unless FLAG_ACTIVITY_NEW_TASK is set.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public LoginResultCallback getLoginResultCallback() {
		return mLoginResultCallback;
	}

	public void setLoginResultCallback(LoginResultCallback callback) {
		mLoginResultCallback = callback;
	}
}

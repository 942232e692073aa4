/*
 * Default LoginResultCallback. After a successful login it sets every reload flag in
 * SwitchUserReloadManager. Its before-login background hook returns true and does no other work.
 * The failure, before-login main-thread and leave-without-login hooks do nothing. Two protected
 * helpers give subclasses a guide flag and a way to open WelcomeActivity.
 */
package com.nd.rj.common.login.jobnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登陆成功时候的业务特殊处理.
 */
public class LoginResultProcess implements LoginResultCallback {

	// 是否进行了新手导览.
	private AtomicBoolean mHasGuide = new AtomicBoolean(true);

	@Override
	public void loginSuccessCalledInMainThread(Activity ctx, IGetUserInfo userInfo) {

        // Runs on the main thread after each successful login, whatever userInfo holds.
        SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
	}

	/**
	 * 点击不登陆的按钮的操作处理.
	 * 
	 *
	 */
	@Override
	public void returnWithoutLogin() {
	}

	@Override
	public boolean beforeLoginCalledInBackgroundThread(Context ctx) {

		// Always returns true; no preparation is done before the login.
		return true;
	}

	@Override
	public void beforeLoginCalledInMainThread(Activity ctx) {

	}

	@Override
	public void loginFailedCalledInMainThread(Activity ctx) {

	}

	/**
	 * 帮助页面是否已经显示了.
	 * 
	 *
	 */
	protected boolean hasGuide() {
		// mHasGuide starts true and nothing in this class changes it, so this returns true.
		return mHasGuide.get();
	}
	/**
	 * 启动新手引导页面.
	 * 
	 * @param ctx 上下文件对象
	 */
	protected void lunchWelcomeActivity(Context ctx) {
		Intent it = new Intent(ctx, WelcomeActivity.class);
		// Starts WelcomeActivity from the given context with no extras or flags.
		ctx.startActivity(it);
	}

}

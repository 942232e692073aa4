package com.nd.rj.common.login.jobnumber;

import android.app.Activity;
import android.content.Context;

import com.product.android.business.login.IGetUserInfo;

/**
 * 登录结果的后续操作处理接口.
 */
public interface LoginResultCallback {
	/**
	 * 获取数据之前在主线程中的操作调用接口.
	 * 
	 * @param ctx 上下文对象
	 */
	public void beforeLoginCalledInMainThread(Activity ctx);

	/**
	 * 获取数据之前在子线程中的操作调用接口.
	 * 
	 * @param ctx 上下文对象
	 */
	public boolean beforeLoginCalledInBackgroundThread(Context ctx);

	/**
	 * 登录成功后在主线程中的操作调用接口.
	 * 
	 * @param ctx  上下文对象
	 */
	public void loginSuccessCalledInMainThread(Activity ctx, IGetUserInfo userInfo);

	/**
	 * 登录失败后在主线程中的操作调用接口.
	 * 
	 * @param ctx  上下文对象
	 */
	public void loginFailedCalledInMainThread(Activity ctx);
	/**
	 * 不登陆返回.
	 */
	public void returnWithoutLogin();

}

/*
 * Declares how user info is saved, and how the last login user is read per login type.
 */
package com.nd.rj.common.login.interfaces;

import android.content.Context;

import com.product.android.business.bean.UserInfo;

public interface ILoginUserInfoInterface
{
	void saveUserinfo(UserInfo userInfo);
	
	UserInfo getLastLoginUserInfo(int loginType, Context context);
}

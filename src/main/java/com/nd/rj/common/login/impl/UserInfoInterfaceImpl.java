/*
 * Implements the user-info interface by delegating to singletons. Saving goes to the OperUserInfo
 * instance, and the last-user lookup goes to the NdLoginplatform instance selected by loginType.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.interfaces.ILoginUserInfoInterface;
import com.product.android.business.bean.UserInfo;

public class UserInfoInterfaceImpl implements ILoginUserInfoInterface
{
	@Override
	public void saveUserinfo(UserInfo userInfo)
	{
		OperUserInfo.getInstance().SetUserInfo(userInfo);
	}
	
	@Override
	public UserInfo getLastLoginUserInfo(int loginType, Context context)
	{
		return NdLoginplatform.getInstance(loginType).getLastUserInfo(context);
	}
}

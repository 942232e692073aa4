/*
 * Routes commands from the common-interface layer by ID. 40001 stores the UserInfo carried in obj1
 * through OperUserInfo. 40002 puts the last logged-in user into obj2, using the NdLoginplatform
 * instance chosen by iPara. Any other ID returns -1001.
 */
package com.nd.rj.common.login.commonInterfaceImpl;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;

/**
 * 实现CommonInterface接口
 */
public class NDCommonInterImpl implements ICommonInterObserver
{
	/**
	 * ND实现的接口，上层调用该接口。
	 * 
	 * @param commandID
	 * @param commStruct
	 * @return 0-成功 小于0-错误编号
	 */
	@Override
	public int onCommonInterModelProc(int commandID, BaseCommonStruct commStruct)
	{
		int ret = 0;
		switch (commandID)
		{
		case 40001: // 设置用户
		{
			ret = NDCommonInterImpl.onSetUser(commStruct);
			break;
		}
		case 40002: // 获取最后登录的用户，结果放在 obj2
		{
			commStruct.obj2 = NdLoginplatform.getInstance(commStruct.iPara)
					.getLastUserInfo(
							ApplicationVariable.INSTANCE.applicationContext);
			ret = 0;
			break;
		}
		default:
		{
			ret = -1001;
			break;
		}
		}

		return ret;
	}

	/**
	 * @return 0-成功 -1-参数错误 -2-设置失败
	 */
	private static int onSetUser(BaseCommonStruct commStruct)
	{
		// The instanceof test is false for null as well, so a missing or wrong-type obj1 returns
		// -1 before the cast can throw. Any nonzero result from SetUserInfo becomes -2.
		if (commStruct.obj1 == null || !(commStruct.obj1 instanceof UserInfo))
		{
			return -1;
		}
		UserInfo userInfo = (UserInfo) commStruct.obj1;
		if (OperUserInfo.getInstance().SetUserInfo(userInfo) == 0)
		{
			return 0;
		}
		return -2;
	}
}

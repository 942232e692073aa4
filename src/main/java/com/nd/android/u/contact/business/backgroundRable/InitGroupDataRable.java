/*
 * Background task that logs in to all groups through the chat entry point and then marks the
 * group-login state in SysParam as 1.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.bean.SysParam;

/***
 * 检查和登录所有群
 *
 */
public class InitGroupDataRable extends NdAbstractTask{

	@Override
	public final void run() {
		ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
		SysParam.getInstance().setObtainGroupLogin(1);
		// This check comes after all work is done, so an interrupt here only logs and clears the
		// flag.
		if(Thread.interrupted()){
			//被终端了
			Log.e("DYF", "InitGroupDataRable interrupted");
			return;
		}
	}

}

/*
 * Background task that refreshes the followed-user list for the uid from GlobalSetting, then logs
 * if the thread was interrupted.
 */
package com.nd.android.u.cloud.business.backgroundRable;

import android.util.Log;

import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.cloud.OapApplication;

public class UpdateFollowingListRable extends NdAbstractTask{

	@Override
	public void run() {
		//更新关注列表
		NdWeiboManager.getInstance(OapApplication.getInstance()).updateIdolList(GlobalSetting.getUid());
		
		// Thread.interrupted also clears the thread's interrupt flag.
		if (Thread.interrupted()){
			Log.e("DYF", "UpdateFollowingListRable interrupted");
			return;
		}
	}
}

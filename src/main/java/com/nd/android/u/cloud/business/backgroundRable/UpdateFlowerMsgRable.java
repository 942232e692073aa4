/*
 * Background task that fetches flower messages of types 1 and 2, then marks them as fetched so
 * that later runs skip the work.
 */
package com.nd.android.u.cloud.business.backgroundRable;

import android.util.Log;

import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.cloud.OapApplication;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;

/**
 * 更新花朵信息
 */
public class UpdateFlowerMsgRable extends NdAbstractTask{
	@Override
	public void run() {
		if(SysParam.getInstance().getObtainupdateflowermsg() != 1) {
			boolean isSuccess = true;
			// Both fetches share one try block, so if the first throws, the second is skipped and
			// nothing is recorded.
			try {
				//获取类型1的花朵消息
				NdWeiboManager.getInstance(OapApplication.getInstance()).getFlowerMessage(
						ApplicationVariable.INSTANCE.getOapUid(), 1);
				//获取类型2的花朵消息
				NdWeiboManager.getInstance(OapApplication.getInstance()).getFlowerMessage(
						ApplicationVariable.INSTANCE.getOapUid(), 2);
			} catch (WeiBoException e1) {
				isSuccess = false;
				e1.printStackTrace();
			}

			// An interrupt also stops anything being recorded, so the next run retries;
			// Thread.interrupted clears the flag it reads.
			if (Thread.interrupted()){
				Log.e("DYF", "UpdateFlowerMsgRable interrupted");
				return;
			}
			// Setting the parameter to 1 makes later runs stop at the check at the top.
			if(isSuccess){
				SysParam.getInstance().setObtainupdateflowermsg(1);
			DataUpdateManager.getInstance().save("flower_msg_update",
					System.currentTimeMillis());
			}
		}
	}
}

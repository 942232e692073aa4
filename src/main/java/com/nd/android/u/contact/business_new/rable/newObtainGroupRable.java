/*
 * Background task that refreshes groups through the group operator backed by XYGroupLoader, using
 * the uid and manual flag given to the constructor. When Configuration.ISEXITPSP is set, it also
 * fetches PSP groups first.
 */
package com.nd.android.u.contact.business_new.rable;

import android.util.Log;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;

/**
 * @todo:分组信息获取
 */
public class newObtainGroupRable extends NdAbstractTask{
	/**
	 * 手动刷新
	 */
	private boolean bManual = false;
	/**
	 * 用户ID
	 */
	private long uid = 0;
	
	public newObtainGroupRable(boolean manuRefresh,long mUid) {
		
		// Logs the full stack trace of each construction, showing which caller started the fetch.
		Log.d("devuser", Log.getStackTraceString(new Throwable()));
		Log.i("devuser","newObtainGroupRable create");
		bManual = manuRefresh;
		uid = mUid;
		// 3: 获取中
		SysParam.getInstance().setObtainGroup(3);
	}
	@Override
	public final void run() {
		// 1: 获取成功
		if (SysParam.getInstance().getObtainGroup() != 1){
			if (Configuration.ISEXITPSP) {
				ContactCallOtherModel.ChatEntry.getNewPspGroup();
			}
			
			ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).refresh(uid, bManual);
			return;
		}
	}
}

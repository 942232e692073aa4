/*
 * Background task that builds the friend groups through ContactGlobalVariable, then broadcasts
 * process-complete code 131072 unless the thread was interrupted during that step.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.product.android.business.service.SendBroadcastMsg;

public class InitFrienddataRable extends NdAbstractTask{

	@Override
	public final void run() {
		//初始化好友分组
		ContactGlobalVariable.getInstance().initFriendGroups();
		// Thread.interrupted also clears the interrupt flag; an interrupted run only logs and
		// skips the completion broadcast.
		if(Thread.interrupted()){
	 		//被终端了
			Log.e("DYF", "InitFrienddataRable interrupted");
	 		return;
	 	}
		SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131072);
	}

}

/*
 * Background task that fetches the friend list and records progress in SysParam's obtain-friend
 * flag: 3 while pending, 1 on success, 2 on failure.
 */
package com.nd.android.u.contact.business_new.rable;

import com.common.android.utils.concurrent.NdAbstractTask;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;

/**
 * @todo:好友信息获取
 */
	public class newObtainFriendRable extends NdAbstractTask {
		/**
		 * 手动刷新
		 */
		private boolean bManual = false;
		/**
		 * 用户ID
		 */
		private long uid = 0;
		public newObtainFriendRable(boolean manuRefresh,long mUid) {
			bManual = manuRefresh;
			uid = mUid;
			// 3: 获取中
			SysParam.getInstance().setObtainFriend(3);
		}
		@Override
		public void run() {
			// 1: 获取成功, 2: 获取失败
			if(!(SysParam.getInstance().getObtainFriend()==1)){
				// A uid of zero or below means there is no logged-in OAP user, so the flag becomes
				// 2 without any network call.
				long Uid = ApplicationVariable.INSTANCE.getOapUid();
	            if (Uid <= 0){
	                //系统错误
	            	SysParam.getInstance().setObtainFriend(2);
	            	return;
	            }
				
	            boolean bOK = ContactOperatorFactory.getInstance().getFriendGroupOperator().refresh(Uid, true);
	    		if(!bOK){
	    			SysParam.getInstance().setObtainFriend(2);
	    		}else{
	    			SysParam.getInstance().setObtainFriend(1);
	    		}
			}
		}
	}

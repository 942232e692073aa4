/*
 * Synchronises the friend list when SysParam's obtain-friend state is not already 1. It reads two
 * local update times from UserInfoDao and fetches the server's update times. It reloads friends
 * when the friend-group check asks for it, stores the server's friend time on the bound user, then
 * runs the user check. Finally it sets the state to 1 or 2 and broadcasts 131075. Interrupt checks
 * between stages return early without writing the state.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.business.service.SendBroadcastMsg;

import org.json.JSONObject;

/***
 * 检查好友列表
 *
 */
public class ObtainFriendRable extends  NdAbstractTask{

	@Override
	public final void run() {
		if(SysParam.getInstance().getObtainFriend()!= 1){
			JSONObject json = null;
			boolean result = true;
			long[] updatetime = null;
			// Without a current user, updatetime stays null and the whole sync is skipped.
			if(ApplicationVariable.INSTANCE.getCurrentUserInfo() != null)
				updatetime = ContactDaoFactory.getImpl(UserInfoDao.class).findUpdateTime();
			// Index 0 is the user's own update time and index 1 the friend time, so at least two
			// entries are required.
			if(updatetime != null && updatetime.length >= 2){
				// Errors are only printed; json stays null and the steps below still run.
				try {
					json = ContactOapComFactory.getInstance().getOapUserCom().getUserInfoUpdate();
				} catch (HttpAuthException e) {
					e.printStackTrace();
				}  catch (ResponseException e) {
					e.printStackTrace();
				} catch (HttpServerException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				// Interrupted returns happen before setObtainFriend, so the previous state
				// remains.
				if(Thread.interrupted()){
			 		//被终端属于
			 		Log.e("DYF", "ObtainFriendRable interrupted");
			 		return;
			 	}
					long friendupdateTime = JSONUtils.getLong(json, "friend_updatetime");
					boolean fgFlag =false;
					// Compares the local friend time at index 1 with the server's
					// friend_updatetime.
					fgFlag = OapGroupPro.getInstance().vaildateFriendGroupUpdate(updatetime[1], friendupdateTime , ApplicationVariable.INSTANCE.getOapUid());
					if(fgFlag){
						try {
							ContactGlobalVariable.getInstance().initFriendValue(true);
						} catch (HttpException e) {
							e.printStackTrace();
						}
					}
                    if(Thread.interrupted()){
                        //被终端属于
                        Log.e("DYF", "ObtainFriendRable interrupted");
                        return;
                    }

					// Stored and persisted whether or not friends were reloaded.
					ApplicationVariable.INSTANCE.getIUser().getBindUser().setFriend_updatetime(friendupdateTime);
					//更新好友分组时间和好友更新时间
					ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(
							ApplicationVariable.INSTANCE.getIUser().getBindUser());
					
	                    if(Thread.interrupted()){
	                        //被终端属于
	                        Log.e("DYF", "ObtainFriendRable interrupted");
	                        return;
	                    }

					long myupdatetime = JSONUtils.getLong(json, "updatetime");
					boolean flag = OapGroupPro.getInstance().vaildateMyUpdate(updatetime[0], myupdatetime , friendupdateTime);
					// Only both checks returning false give state 2; e.g. fgFlag true and flag
					// false still sets state 1.
					if(!flag && !fgFlag){
						result = false;
					}
					if(!result){
						SysParam.getInstance().setObtainFriend(2);
					}else{
						SysParam.getInstance().setObtainFriend(1);
						DataUpdateManager.getInstance().save("friend_list_update", System.currentTimeMillis());
					}
                    if(Thread.interrupted()){
                        //被终端属于
                        Log.e("DYF", "ObtainFriendRable interrupted");
                        return;
                    }

					// Sent for both outcomes.
					SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131075);
			}
		}
	}
	
}

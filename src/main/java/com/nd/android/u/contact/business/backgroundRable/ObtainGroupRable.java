/*
 * Synchronises the group list when SysParam's obtain-group state is not already 1. When
 * Configuration.ISEXITPSP is set, it fetches new PSP groups before and after the server call. It
 * compares the server's group_updatetime, rebuilds the group list if needed and saves that time
 * under "<uid>-groupUpdateTime". On success it loads and logs in to all groups, sets state 1,
 * saves the update time and announces the change. Otherwise it sets state 2.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.concurrent.NdAbstractTask;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.business.service.SendBroadcastMsg;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ObtainGroupRable  extends NdAbstractTask{
	@Override
	public final void run() {
		if(SysParam.getInstance().getObtainGroup()!= 1){
			//检查群更新标记值
			boolean result = false;
			long updateTime;
			JSONObject json = null;
			if (Configuration.ISEXITPSP) {
				ContactCallOtherModel.ChatEntry.getNewPspGroup();
			}
			try {
				json = ContactOapComFactory.getInstance().getOapUserCom().getUserInfoUpdate();
                // Returning here writes no state, so a later run tries again.
                if(Thread.interrupted()){
                    return;
                }
                if (Configuration.ISEXITPSP) {
                    ContactCallOtherModel.ChatEntry.getNewPspGroup();
                }
				updateTime = JSONUtils.getLong(json, "group_updatetime");
				result = OapGroupPro.getInstance().vaildateGroupUpdate(ApplicationVariable.INSTANCE.getOapUid(), updateTime);
				if(result){
					try {
						//群分组
						SynOapGroupPro.getInstance().initGroupList(ApplicationVariable.INSTANCE.getOapUid());
						//群
						SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(ApplicationVariable.INSTANCE.applicationContext);
						// Written only after initGroupList succeeds; its HttpException skips this
						// and forces result to false.
						SharedPreferences.Editor editor = preference.edit();
						editor.putLong(ApplicationVariable.INSTANCE.getOapUid()+"-groupUpdateTime", updateTime);
						editor.commit();
					} catch (HttpException e) {
						e.printStackTrace();
						result = false;
					}
				}
			} catch (HttpException e2) {
				e2.printStackTrace();
			}
			
		    if(Thread.interrupted()){
				//被终端属于
				return;
			}
			// Groups are loaded and logged in to only when the list was rebuilt successfully.
			if(result){
				//初始化群
				GroupVariable.getInstance().initAllGroups();
				//检查和登录所有群
				ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();

			}
			if(Thread.interrupted()){
				//被终端属于
				Log.e("DYF", "ObtainGroupRable interrupted");
				return;
			}
			// A validation that returns false also ends here with state 2, not only an error.
			if(!result){
				SysParam.getInstance().setObtainGroup(2);
			}else{
				SysParam.getInstance().setObtainGroup( 1);
				DataUpdateManager.getInstance().save("group_update", System.currentTimeMillis());
				// The broadcast and the "GROUP_CHANGE" event are sent only on success.
				SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
				EventBus.getDefault().post("GROUP_CHANGE");
			}
		}
	}
}

/*
 * Reloads app data through SynOapApp when the per-user load time kept in default SharedPreferences
 * is stale or a refresh is forced. It then records the outcome in SysParam's obtain-app state (1
 * success, 2 otherwise) and broadcasts code 131074. A run that skips the reload leaves result
 * false, so the state becomes 2.
 */
package com.nd.android.u.contact.business.backgroundRable;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.SynOapApp;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.service.SendBroadcastMsg;

public class ObtainAppRable {
	
	public static  void obtain(boolean isForceRefresh){	
        Log.d("debug","ObtainAppRable start");
		boolean result = false;
		long uid = ApplicationVariable.INSTANCE.getOapUid();
		// Key is "<uid>-loadAppTime"; the default 0 means no successful load has been recorded.
		long last = PreferenceManager.getDefaultSharedPreferences(ApplicationVariable.INSTANCE.applicationContext).getLong(uid + "-loadAppTime", 0);
		boolean isreLoad = isNeedReload(last);
		if(isreLoad || isForceRefresh){	
			try {
				result = SynOapApp.initAppInfo(uid);
				// Reached only if initAppInfo did not throw; an HttpException skips it and leaves
				// result false.
				SynOapApp.initAppType();
			} catch (HttpException e) {
				e.printStackTrace();
			}	
			//更新此标记值
			if (result){
				// The time is saved only on success, so a failed load is retried on the next call.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ApplicationVariable.INSTANCE.applicationContext).edit();
				edit.putLong(uid + "-loadAppTime", System.currentTimeMillis() );
				edit.commit();
			}		
		}			
		if(!result){
			SysParam.getInstance().setObtainApp(2);
		}else{
			SysParam.getInstance().setObtainApp(1);
		}
	    if(Thread.interrupted()){
	    	//被终端了
	    	Log.e("DYF", "ObtainAppRable interrupted");
	 		return;
	 	}
		SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131074);
	}
	
	
	/**
	 * Returns true when never loaded, otherwise when elapsed seconds reach 3600 on Wi-Fi or 86400
	 * elsewhere; e.g. 7200 s since the last load reloads on Wi-Fi but not on mobile data.
	 */
	private static boolean isNeedReload(long time){
		boolean result = true;
		if(time == 0){
			result  = true;
		}else{
			long timePass = (System.currentTimeMillis() - time)/1000;
			long timeCom = NetWorkUtils.isWifi() ? 1 * 60 * 60 : 24 * 60 *60;
			result = timePass >= timeCom ? true : false;
		}
		return result;
	}
	
}

/*
 * Looks up one application menu entry by id for the current user, reading a list cached as JSON in
 * shared preferences and refreshing it from the server at most once a day. getAppMenu drives the
 * flow: it loads the cached list and asks isNeedUpdate whether a day has passed since
 * saveUpdateTime last ran. Only then does it fetch, store and search the new list. Both preference
 * keys are prefixed with the user id, so uid 42 reads "42appmenu_data" and "42appmenu_updatetime".
 */
package com.nd.android.u.cloud.manager;

import android.text.TextUtils;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.bean.AppMenuList;
import com.nd.android.u.cloud.com.AppMenuCom;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.main.AppMenu;
import com.product.android.utils.SharedPreferenceHelper;

public final class AppMenuManager {

	/**
	 * Shared by all static methods; it reads the application context when the class is first
	 * loaded.
	 */
	private static SharedPreferenceHelper mPreferenceHelper = SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext);
	
	//应用列表数据的存取key
	public static final String KEY_APPMENU_DATA = "appmenu_data";
	//应用列表最后的获取时间的存取key
	public static final String KEY_APPMENU_UPDATETIME = "appmenu_updatetime";
	
	private AppMenuManager(){
		
	}
	
	/*
	 * 获得应用的链接
	 */
	public synchronized static AppMenu getAppMenu(long appid){
		long uid=ApplicationVariable.INSTANCE.getOapUid();
		AppMenuList appMenuList=AppMenuManager.getAppMenuListFromLocal(uid);
		if(!AppMenuManager.isNeedUpdate(uid)){
			return getAppMenuFromList(appMenuList,appid);
		}
		
		//从网络上获取数据
		AppMenuCom appMenuCom = new AppMenuCom();			
		try {
			// The cached list's updateTime is sent to the server for comparison; 0 means nothing
			// is cached.
			long servetime=0;
			if(appMenuList!=null){
				servetime=appMenuList.updateTime;
			}
			//从服务器获取数据
			AppMenuList newList=appMenuCom.getMenuList(servetime);
			if(newList!=null){
				//记录更新时间
				AppMenuManager.saveUpdateTime(uid);
				// A new list is stored and used only when nothing was cached or its updateTime
				// differs; an equal updateTime falls through to the cached list.
				if(servetime==0||servetime!=newList.updateTime){
					mPreferenceHelper.saveKey(uid+KEY_APPMENU_DATA, newList.toJsonObject().toString());
					//获取摸个应用的列表
					return getAppMenuFromList(newList,appid);
				}
				
			}
		} catch (HttpException e) {				
			e.printStackTrace();
		}
		//直接返回本地的数据
		return getAppMenuFromList(appMenuList,appid);
	}
	
	/**
	 * 从本地加载应用菜单
	 * @param uid
	 * @return
	 */
	private static AppMenuList getAppMenuListFromLocal(long uid){
		//从本地获取数据
		String strMenulist=mPreferenceHelper.loadKey(uid+KEY_APPMENU_DATA);
		if(TextUtils.isEmpty(strMenulist)){
			return null;
		}
		AppMenuList appMenuList=new AppMenuList();
		appMenuList.parseJsonObject(strMenulist);	
		return appMenuList;
	}
	
	/**
	 * 获取某个应用的数据
	 * @param appMenuList
	 * @param appid
	 * @return
	 */
	private static AppMenu getAppMenuFromList(AppMenuList appMenuList,long appid){
		// An appid of 0, or a missing or empty list, yields null; otherwise the first entry with a
		// matching id is returned.
		if(appid!=0&&appMenuList!=null&&appMenuList.appMenuList!=null&&!appMenuList.appMenuList.isEmpty()){
			int size=appMenuList.appMenuList.size();
			for(int i=0;i<size;i++){
				AppMenu appMenu=appMenuList.appMenuList.get(i);
				if(appid==appMenu.getAppid()){
					return appMenu;
				}
			}
		}
		return null;
	}

	/**
	 * 是否需要重新刷新
	 * 
	 * @param uid
	 * @return
	 */
	private static boolean isNeedUpdate(long uid) {
		long lastTime = mPreferenceHelper.loadLongKey(uid + KEY_APPMENU_UPDATETIME, 0);
		// A stored 0, or no stored value, means the menu was never fetched for this user.
		if (lastTime == 0) {
			return true;
		}
		// 86400000 ms is 24 hours: a refresh saved at 10:00 is not repeated before 10:00 the next
		// day.
		long diff = System.currentTimeMillis() - lastTime;		
		// 一天刷新一次
		return diff >= 86400000L;
	}
	
	/**
	 * 保存刷新的时间
	 */
	private static void saveUpdateTime(long uid) {
		long lastTime = System.currentTimeMillis();
		mPreferenceHelper.saveLongKey(uid + KEY_APPMENU_UPDATETIME, lastTime);
	}

}

/*
 * Holds one shared map from gid to group object, reached through getInstance. Add, get and delete
 * ignore non-positive gids.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import android.util.Log;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;

import java.util.HashMap;
import java.util.Map;

public class GroupCacheManager {
	
	private static GroupCacheManager instance = new GroupCacheManager();
	private Map<Long, IGroup> groupCache;
	
	public static synchronized GroupCacheManager getInstance(){
		return GroupCacheManager.instance;
	}

	public GroupCacheManager(){
		this.groupCache = new HashMap<Long, IGroup>();
	}
	
	public boolean addGroup(long gid, IGroup group){
		boolean result = false;
		// A later add for the same gid replaces the earlier group. False means a non-positive gid
		// or a null group.
		if(gid > 0 && group != null){
			this.groupCache.put(gid, group);
			result = true;
		}
		return result;
	}
	
	//没找到返回null
	public IGroup getGroup(long gid){
		return gid <= 0 ? null : this.groupCache.get(gid);
	}
	
	//移除某个Group缓存
	public void delGroup(long gid){
		if(gid > 0){
			Log.i("cachedev", "delGroup:" + gid);
			this.groupCache.remove(gid);
		}
	}
	
	public boolean hasGroup(long gid){
		// Does not filter non-positive gids, but addGroup never stores them, so such keys give
		// false.
		return this.groupCache.containsKey(gid);
	}
	
	//清空所有缓存
	public void clear(){
		this.groupCache.clear();
	}
}

/*
 * Resolves a group id to a display name, first from the in-memory group list and then from the
 * database. When neither holds a matching group, it starts an asynchronous load through
 * GroupCacheManager, whose callback sends a completion broadcast. Until then the id itself is
 * returned as text. getGroupName does the same lookup without starting a load.
 */
package com.nd.android.u.contact.business;

import android.util.Log;

import com.nd.android.u.contact.cache.ProfileGroupCallback;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.List;

public final class OapGroupManager {

	private static final String TAG="OapGroupManager";
	
	private OapGroupManager()
	{
	}

	/**
	 * Example: if gid 1234 is not found locally, this returns "1234" and requests the group.
	 * Listeners get the broadcast once the load callback runs.
	 */
	public static String getGroupNameByGid(long gid) {
		OapGroup group = GroupVariable.getInstance().findGroupByGid(gid);
		if (group == null) {
			//去数据库中进行查询是否存在
			group = ContactDaoFactory.getImpl(OapGroupDao.class).findTempGroup(gid);
		}
		String gName = "";
		// Comparing the gid rejects a lookup result that belongs to a different group.
		if (group != null && group.getGid()==gid) {
			gName = group.getGroupName();
		} else {
			Log.v(TAG, "local don't exit group");
			GroupCacheManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
				
				@Override
				public void refresh(OapGroup group) {
					SendBroadcastMsg.getInstance().
					sendNotifyProcessComplete(131076);
				}
				
			});
			gName += gid;
			
		}
		return gName;
	}
	
	/**
	 * Works like getGroupNameByGid, but the database lookup uses findAvailGroupByGUid, and the
	 * callback appends a non-null loaded group to the normal group list before broadcasting.
	 */
	public static String getGroupNameByGUid(long gid,long uid) {
		OapGroup group = GroupVariable.getInstance().findGroupByGid(gid);
		if (group == null) {
			//去数据库中进行查询是否存在
			group = ContactDaoFactory.getImpl(OapGroupDao.class).findAvailGroupByGUid(gid);
		}
		String gName = "";
		if (group != null && group.getGid()==gid) {
			gName = group.getGroupName();
		} else {
			Log.v(TAG, "local don't exit group");
			GroupCacheManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
				
				@Override
				public void refresh(OapGroup group) {
					if(group!=null){
						List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
						if(list!=null){
							list.add(group);
						}
					}
					SendBroadcastMsg.getInstance().
					sendNotifyProcessComplete(131076);
				}
				
			});
			gName += gid;
			
		}
		return gName;
	}
	
      /**
       * Takes the same lookup path as getGroupNameByGid but never triggers a load or broadcast, so
       * an unknown gid simply yields its number as text.
       */
      public static String getGroupName(long gid) {
		OapGroup group = GroupVariable.getInstance().findGroupByGid(gid);
		if (group == null) {
			//去数据库中进行查询是否存在
			group = ContactDaoFactory.getImpl(OapGroupDao.class).findTempGroup(gid);
		}
		String gName = "";
		if (group != null && group.getGid()==gid) {
			gName = group.getGroupName();
		} else {
			gName += gid;
			
		}
		return gName;
	}

}

/*
 * Loads friend groups for display. initFriendGroup first runs the server sync in
 * SynOapFriendGroupPro and then reads the groups back from the database. For each stored group,
 * the friend-relation rows are read. Groups that have at least one friend get their fids attached
 * and are recorded in an in-memory map keyed by the group.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OapFriendGroupPro{
    private static OapFriendGroupPro instance = new OapFriendGroupPro();
    /**
     * Entries are added on each database load; key matching depends on OapFriendGroup's equality.
     */
    private HashMap<OapFriendGroup, List<Long>> friendGroupCache = new HashMap<OapFriendGroup, List<Long>>();

    public static OapFriendGroupPro getInstance() {
        return instance;
    }
    
	private OapFriendGroupPro() {
	}

	/**
	 * The sync runs before the read so that the returned list reflects the server. An
	 * HttpException from the sync propagates, and the read is skipped.
	 */
	public List<OapFriendGroup> initFriendGroup(long uid) throws HttpException {
    	SynOapFriendGroupPro.getInstance().loadOapFriendGroups(uid);
        List<OapFriendGroup> friendGroupList = getFriendGroupListByDB(uid);
        return friendGroupList;
    }
    
    
    
	/**
	 * Returns every stored group, including those without friends. Only groups that have friends
	 * get fids attached and a map entry.
	 */
	public List<OapFriendGroup> getFriendGroupListByDB(long uid) {
		List<OapFriendGroup> friendgroupList = ContactDaoFactory.getImpl(OapFriendGroupDao.class).searchFriendGroups();
		if(friendgroupList!=null&&friendgroupList.size()>0){
			for (OapFriendGroup friendGroup : friendgroupList) {
				List<FriendRelation> friendRelationList = ContactDaoFactory.getImpl(FriendRelationDao.class).searchFriendRelation(friendGroup.getFgid());
				//	如果这个friendgroup下面有friend，就把这个friendgroup添加到显示列表
				if(friendRelationList!=null && friendRelationList.size()>0){
					List<Long> friendFid = new ArrayList<Long>();
					for (FriendRelation frl : friendRelationList) {
						friendFid.add(frl.getFid());
					}
					friendGroup.addFids(friendFid);
					friendGroupCache.put(friendGroup, friendFid);
				}
			}
		}
		return friendgroupList;
	}

}

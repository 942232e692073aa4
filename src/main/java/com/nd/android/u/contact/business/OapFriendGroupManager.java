/*
 * Saves friend groups to the database and lists friend ids taken from the friend-relation table.
 * searchFriendByGender builds on searchFriend and can filter by the gender in each friend's cached
 * user record.
 */
package com.nd.android.u.contact.business;

import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;

import java.util.ArrayList;
import java.util.List;

public final class OapFriendGroupManager{

    private static OapFriendGroupManager instance = new OapFriendGroupManager();

    public static OapFriendGroupManager getInstance() {
        return instance;
    }
    
	

	private OapFriendGroupManager() {
		
	}

	

	/**
	 * Inserts the groups one at a time; a null list does nothing.
	 */
	public void saveFriendGroupsToDB(List<OapFriendGroup> list){
		if(list!=null){
			for(OapFriendGroup friendGroup : list){
				ContactDaoFactory.getImpl(OapFriendGroupDao.class).insertFriendGroup(friendGroup);
			}
		}
	}
	
	/**
	 * Collects the fid of each non-null relation row the DAO returns; a null result gives an empty
	 * list.
	 */
	public ArrayList<Long> searchFriend(long uid) {
		ArrayList<Long> list = new ArrayList<Long>();
		List<FriendRelation> listTemp = ContactDaoFactory.getImpl(FriendRelationDao.class).searchFriendRelation();
		 if(listTemp!=null) {
			 for(FriendRelation fr : listTemp){
				 if(fr!=null){
					 list.add(fr.getFid());
				 }
			 }
		 }
		return list;
	}

	/**
	 * A gender of -1 returns the unfiltered list. Any other value keeps only friends whose cached
	 * user has that gender, and each fid is kept once.
	 */
	public ArrayList<Long> searchFriendByGender(long uid,int gender) {
        ArrayList<Long> listTemp = null;
        if(gender==-1){
        	listTemp = searchFriend(uid);
        } else {
        	ArrayList<Long> list = searchFriend(uid);
        	listTemp = new ArrayList<Long>();
	        //按照筛选的条件 过滤人员,按照对方的性别筛选
	        if(list != null && list.size()!=0){
	            for(long fid:list){
	            	if(UserCacheManager.getInstance().getUser(fid).getGender()==gender){
	            		if(!listTemp.contains(fid)){
	            			listTemp.add(fid);
	            		}
	            	}
	            }
	        }
        }
		return listTemp;
	}

}

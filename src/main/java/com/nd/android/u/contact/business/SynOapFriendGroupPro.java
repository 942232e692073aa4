/*
 * Refreshes friend groups and their members from the server into the local database.
 * loadOapFriendGroups replaces every stored group through OapFriendGroupManager. loadOapFriends
 * then fetches each given group's members, rewrites that group's friend relations and attaches the
 * list to the group object. onlyLoadOapFriendGroups replaces the groups without touching members.
 * HttpException from the network calls goes to the caller.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @Description:同步好友分组的工具类
 */
public final class SynOapFriendGroupPro
{

	private static final String TAG = "SynOapFriendGroupPro";
	private static SynOapFriendGroupPro instance = new SynOapFriendGroupPro();

	public static SynOapFriendGroupPro getInstance()
	{
		return instance;
	}

	private SynOapFriendGroupPro()
	{
	}

	/**
	 * 加载好友分组信息OapFriendGroup
	 * 
	 * @param currentUid
	 */
	public void loadOapFriendGroups(long currentUid) throws HttpException
	{
		long start = System.currentTimeMillis();

		List<OapFriendGroup> friendGroupList;

		// The fetch comes before the delete, so a fetch that throws leaves the stored groups in
		// place.
		friendGroupList = ContactOapComFactory.getInstance().getOapFriendGroupcom().getAllFriendListMember(-1, currentUid);

		ContactDaoFactory.getImpl(OapFriendGroupDao.class).deleteFriendGroups();

		OapFriendGroupManager.getInstance().saveFriendGroupsToDB(friendGroupList);

	}

	/**
	 * 根据OapFriendGroup加载其所包涵的好友
	 * 
	 * @param friendGroupList
	 * @param currentUid
	 */
	public void loadOapFriends(List<OapFriendGroup> friendGroupList, long currentUid) throws HttpException
	{

		if (friendGroupList == null)
		{
			return;
		}

		List<OapUser> friendList;
		for (OapFriendGroup friendGroup : friendGroupList)
		{
			// Each group is stamped with the current user's id before its members are loaded.
			friendGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
			friendList = new ArrayList<OapUser>();
			// The call fills the list passed in; a new list per group keeps members from carrying
			// over between groups.
			ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendListMember(friendList, friendGroup.getFgid(), -1, currentUid);

			// The group's relations are cleared even if the fetch added nothing, so an empty group
			// ends with no stored relations.
			ContactDaoFactory.getImpl(FriendRelationDao.class).deleteFriendRelationByGroup(friendGroup.getFgid());
			if (friendList != null)
			{
				FriendRelation fr = null;
				for (Iterator<OapUser> it = friendList.iterator(); it.hasNext();)
				{
					OapUser friend = (OapUser) it.next();

					ContactDaoFactory.getImpl(OapUserDao.class).insertFriend(friend);
					fr = new FriendRelation(friend.getUid(), friend.getFid(), friendGroup.getFgid(), friend.getNote());
					ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(fr);
				}
			}
			friendGroup.setFriendList(friendList);

		}
	}
	
	/**
	 * 此方法只获取好友分组，不获取好友 ，网络请求回来 同步到DB中
	 * @param currentUid
	 * @throws HttpException
	 */
	public List<OapFriendGroup> onlyLoadOapFriendGroups(long currentUid) throws HttpException
	{
		List<OapFriendGroup> friendGroupList = ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendList();
		// The delete runs even when the fetch returns null, which leaves no stored groups and
		// returns null.
		ContactDaoFactory.getImpl(OapFriendGroupDao.class).deleteFriendGroups();
		if(friendGroupList != null)
		{
			// 创建分组
			for (OapFriendGroup oapFriendGroup : friendGroupList)
			{
				oapFriendGroup.setUid(currentUid);
				ContactDaoFactory.getImpl(OapFriendGroupDao.class).insertFriendGroup(oapFriendGroup);
			}
		}
		
		return friendGroupList;
	}
	
    
}

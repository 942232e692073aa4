/*
 * Presents the user's blacklist through the same group interface as ordinary friend groups, so
 * callers can list, add, remove and test members without a real group record. Each change calls
 * the server first, through the blacklist or friend-group communication objects from
 * ContactOapComFactory. Only after the server call succeeds does it write the local DAO and notify
 * the shared FriendGroupSubjectImpl observers, with group id -1. Members are read only from the
 * local blacklist table, and user details are then looked up by uid. Moving a blacklisted user
 * into a friend group chains delMember with a friend apply and a move.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FriendImpl;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.FriendGroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupDataObserver;
import com.nd.android.u.contact.com.OapBlackListCom;
import com.nd.android.u.contact.com.OapFriendGroupCom;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

public class BlackGroup implements IFriendGroup{

	/**
	 * Returns null because the blacklist has no OapFriendGroup record behind it.
	 */
	@Override
	public OapFriendGroup getOapFriendGroup() {
		return null;
	}

	/**
	 * Collects the uid of every locally stored blacklist entry and resolves them all in one
	 * searchUserByID call. When the blacklist is empty or the DAO returns null, the result is null
	 * rather than an empty list.
	 */
	public List<OapUser> getMember() {
		List<Long> uids = new ArrayList<Long>();
		OapBlackListDao dao = ContactDaoFactory.getImpl(OapBlackListDao.class);
		List<BlackListPerson> blacks = dao.getBlackList();
		if(blacks != null && !blacks.isEmpty()) {
			for (BlackListPerson person : blacks) {
				long uid = person.uid;
				uids.add(uid);
			}
		}
		List<OapUser> users = null;
		if(!uids.isEmpty()) {
			OapUserDao userDao = ContactDaoFactory.getImpl(OapUserDao.class);
			users = userDao.searchUserByID(uids);
		}
		return users;
	}

	/**
	 * The server call runs first, and true requires both it and the local insert. If the server
	 * succeeds but the insert fails, observers are still notified and false is returned. reqMsg is
	 * not used.
	 */
	@Override
	public boolean addMember(long uid, String reqMsg)
	{
		OapBlackListCom blackListCom = ContactOapComFactory.getInstance().getOapBlackListCom();
		boolean result = blackListCom.addToBlackList(uid);
		boolean result_db = false;
		if(result) {
			BlackListPerson person = new BlackListPerson();
			person.uid = uid;
			// Records the owner uid, which checkFriend later matches against the current user.
			person.myoapid = ApplicationVariable.INSTANCE.getOapUid();
			result_db  = ContactDaoFactory.getImpl(OapBlackListDao.class).addBlackListPerson(person);
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(-1, IFriendGroupDataObserver.STATE_MEMBER_ADD);
		}
		return result&&result_db;
	}

	/**
	 * Uses the same order as addMember: a server delete, then the local delete and a notification
	 * only on server success, with true needing both.
	 */
	@Override
	public boolean delMember(long uid)
	{
		OapBlackListCom blackListCom = ContactOapComFactory.getInstance().getOapBlackListCom();
		boolean result = blackListCom.delFromBlackList(uid);
		boolean result_db = false;
		if(result) {
			result_db = ContactDaoFactory.getImpl(OapBlackListDao.class).deleteBlackListPersonByID(uid);
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(-1, IFriendGroupDataObserver.STATE_MEMEBER_DEL);
		}
		return result&&result_db;
		
	}

	/**
	 * The blacklist does not support agreeing, renaming or following, so this method,
	 * modFriendGroup and addFollw return false without any call.
	 */
	@Override
	public boolean agreeAddFriend(long uid) {
		return false;
	}

	@Override
	public boolean modFriendGroup(String groupName) {
		return false;
	}

	/**
	 * Answers from the local table only, scoped to the current user's uid, with no server call.
	 */
	@Override
	public boolean checkFriend(long fid) {
		OapBlackListDao dao = ContactDaoFactory.getImpl(OapBlackListDao.class);
		boolean result = dao.checkUidIsBlackList(fid, ApplicationVariable.INSTANCE.getOapUid());
		return result;
	}

	/**
	 * Removes fid from the blacklist first; only if both parts of that removal succeed does it
	 * send a friend apply and a move to new_fgid. The relation is stored and observers notified
	 * only when both server calls succeed. The return value checks only the delete and the apply,
	 * so a failed move still gives true when the apply succeeded.
	 */
	@Override
	public boolean move2NewFriendGroup(long fid, long new_fgid, String req_msg) throws HttpException {
		boolean result_del = delMember(fid);
		boolean result_add = false;
		if(result_del) {
			OapFriendGroupCom groupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
			result_add = groupCom.friendApply(fid, req_msg);
			boolean result_move = groupCom.friendMove(new_fgid, fid);
			if(result_add && result_move) {
				// The long group id is cast to int because FriendRelation takes an int.
				FriendRelation relation = new FriendRelation(ApplicationVariable.INSTANCE.getOapUid(), fid, (int)new_fgid, req_msg);
				ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(relation);
				FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(-1, IFriendGroupDataObserver.STATE_MEMEBER_DEL);
			}
		}
		return result_del&&result_add;
	}

	@Override
	public boolean addFollw(long uid, String reqMsg) throws HttpException {
		return false;
	}
}

/*
 * Wraps one OapFriendGroup and carries out group operations on it. Each changing method calls the
 * server through OapFriendGroupCom, then on success updates the local FriendRelation or
 * OapFriendGroup tables. It also notifies FriendGroupSubjectImpl observers with this group's fgid
 * and a numeric change code. Membership is read from the local relation table and resolved to
 * OapUser records. Apart from getMember and getOapFriendGroup, the methods read the wrapped
 * group's fgid, so a null group raises NullPointerException once that read is reached.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FriendImpl;

import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.FriendGroupSubjectImpl;
import com.nd.android.u.contact.com.OapFriendGroupCom;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.impl.OapUserDaoImpl;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FriendGroup implements IFriendGroup {
    /**
     * The group this instance acts on; its fgid scopes the queries, server calls and
     * notifications, and modFriendGroup renames it in place.
     */
    private OapFriendGroup group;

    public FriendGroup(OapFriendGroup group)
    {
        this.group = group;
    }

	@Override
	public OapFriendGroup getOapFriendGroup() {
		return group;
	}

	/**
	 * Looks up relations by fgid and collects each friend's fid. It then resolves them with a
	 * newly constructed OapUserDaoImpl rather than through the factory. With a null group or no
	 * relations, uids stays null and is passed as it is to searchUserByID.
	 */
	@Override
	public List<OapUser> getMember() {
		FriendRelationDao dao = ContactDaoFactory.getImpl(FriendRelationDao.class);
		List<FriendRelation> relations = null;
		if(group != null) {
			relations = dao.searchFriendRelation(group.getFgid());
		}
		List<Long> uids = null;
		if(relations != null && !relations.isEmpty()) {
			uids = new ArrayList<Long>();
			for (FriendRelation relation : relations) {
				long fid = relation.getFid();
				uids.add(fid);
			}
		}
		OapUserDao usersdao = new OapUserDaoImpl();
		List<OapUser> users = usersdao.searchUserByID(uids);
		return users;
	}

	@Override
	public boolean addMember(long uid, String reqMsg) throws HttpException {
		OapFriendGroupCom groupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		// Success here is judged by HTTP status 200 alone; the method returns true only on that
		// status.
		Response follw = groupCom.follw(uid, reqMsg, group.getFgid());
		if(follw.getHttpResponse().getStatusLine().getStatusCode() == 200) {
			// The stored relation is owned by the current user and carries a null message.
			FriendRelation relation = new FriendRelation(ApplicationVariable.INSTANCE.getOapUid(), uid, group.getFgid(), null);
			ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(relation);
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30002);
			return true;
		}
		return false;
	}

	/**
	 * Both the server delete and the local delete are keyed by uid alone. True needs both to
	 * succeed, and the notification follows the server result only.
	 */
	@Override
	public boolean delMember(long uid) throws HttpException {
		OapFriendGroupCom groupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		boolean result = groupCom.friendDel(uid);
		boolean result_db = false;
		if(result) {
			result_db = ContactDaoFactory.getImpl(FriendRelationDao.class).deleteFriendRelation(uid);
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30001);
		}
		return result&&result_db;
	}

	/**
	 * Returns true once the server agreed and the relation was stored; JSON and HTTP
	 * errors are only printed and give false.
	 */
	@Override
	public boolean agreeAddFriend(long uid) {
		OapFriendGroupCom com1 = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		try {
			boolean result = com1.friendAgree(uid, group.getFgid());
			if(result) {
				FriendRelationDao dao = ContactDaoFactory.getImpl(FriendRelationDao.class);
				// Unlike addMember, this relation sets only fid and fgid, and no observer
				// notification is sent.
				FriendRelation relation = new FriendRelation();
				relation.setFid(uid);
				relation.setFgid(group.getFgid());
				dao.insertFriendRelation(relation);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The in-memory group is renamed only after the server accepts, then persisted and announced.
	 * A JSONException is caught and gives false, while an HttpException propagates to the caller.
	 */
	@Override
	public boolean modFriendGroup(String groupName) throws HttpException {
		OapFriendGroupCom com1 = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		boolean modifyFriendGroup = false;
		try {
			modifyFriendGroup = com1.modifyFriendGroup(group.getFgid(), groupName);
			if(modifyFriendGroup) {
				OapFriendGroupDao dao = ContactDaoFactory.getImpl(OapFriendGroupDao.class);
				group.setName(groupName);
				dao.updateFriendGroup(group);
				FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30004);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			modifyFriendGroup = false;
		}
		return modifyFriendGroup;
	}

	/**
	 * Local lookup only: true when fid has a relation in this group.
	 */
	@Override
	public boolean checkFriend(long fid) {
		FriendRelationDao dao = ContactDaoFactory.getImpl(FriendRelationDao.class);
		boolean result = dao.isExistsInGroup(group.getFgid(), fid);
		return result;
	}

	/**
	 * The server move alone decides the result. The stored relation carries the new group id and
	 * req_msg, but the notification uses the fgid of the group this instance wraps.
	 */
	@Override
	public boolean move2NewFriendGroup(long fid, long new_fgid, String req_msg) throws HttpException {
		OapFriendGroupCom com1 = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		boolean result = com1.friendMove(new_fgid, fid);
		if(result) {
			FriendRelation relation = new FriendRelation(ApplicationVariable.INSTANCE.getOapUid(), fid, (int) new_fgid, req_msg);
			ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(relation);
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30001);
		}
		return result;
	}

	/**
	 * Sends the follow with an empty message and fgid -1 rather than reqMsg or this group's id,
	 * and does not check the server result. It then adds uid to the shared in-memory friend groups
	 * with 0 and null. It returns true unless an HttpException is thrown.
	 */
	@Override
	public boolean addFollw(long uid, String reqMsg) throws HttpException {
		int fgid = -1;
		ContactOapComFactory.getInstance().getOapFriendGroupcom().addFollw(uid, "", fgid);
		ContactGlobalVariable.getInstance().getFriendGroups().addFriend(0, uid, null);
		FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30002);
		return true;
	}
}

/*
 * Implements friend-group operations over a server API and a local database. refresh compares
 * server and local timestamps to decide whether to reload friend groups, and reports each outcome
 * as a numeric state to load observers through the shared FriendGroupSubjectImpl. The add, delete
 * and move operations call the server through OapFriendGroupCom first, change the local tables
 * only after the server accepts, and then notify data observers. Reads come from the local
 * database and wrap OapFriendGroup rows in FriendGroup objects.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.OapFriendGroupPro;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.OapUserManager;
import com.nd.android.u.contact.business.SynOapFriendGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IFriendGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.FriendGroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IFriendGroupLoadObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.FriendImpl.BlackGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.FriendImpl.FriendGroup;
import com.nd.android.u.contact.com.OapFriendGroupCom;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupOperatorImpl implements IFriendGroupOperator {
	/**
	 * 刷新数据，从服务器获取，并且，更新本地数据库
	 * @param uid 当前登录用户帐号
	 * @param bFullUpdate 是否强制更新
	 * @return 是否刷新成功
	 */
	@Override
	public boolean refresh(long uid,boolean bFullUpdate) {
		// updatetime stays null when no user is logged in, which sends refresh straight to state
		// 3003.
		long[] updatetime = null;
		if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			updatetime = ContactDaoFactory.getImpl(UserInfoDao.class).findUpdateTime();
		}

		// Index 0 is later compared with the server's own updatetime and index 1 with
		// friend_updatetime, so both entries are required.
		if (updatetime == null || updatetime.length < 2) {
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3003);
			return false;
		}

		JSONObject json = null;
		try {
			json = ContactOapComFactory.getInstance().getOapUserCom().getUserInfoUpdate();
		} catch (Exception e) {
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3003);
			return false;
		}

		// 在获取friendupdatetime 后，就更新下自己的黑名单列表
		OapUserManager.getInstance().updateMyBlackListFromNet();

		long friendupdateTime = JSONUtils.getLong(json, "friend_updatetime");
		boolean bNeedUpdate = OapGroupPro.getInstance().vaildateFriendGroupUpdate(updatetime[1],friendupdateTime, ApplicationVariable.INSTANCE.getOapUid());
		// A no-update result reports 3002 and returns false without looking at the user's own
		// updatetime.
		if (!bNeedUpdate) {
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3002);
			return false;
		} else {
			try {
				SynOapFriendGroupPro.getInstance().loadOapFriendGroups(ApplicationVariable.INSTANCE.getOapUid());
			} catch (HttpException e) {
				e.printStackTrace();
				FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3003);
				return false;
			}
			// The new friend timestamp is saved only after loadOapFriendGroups succeeds, so an
			// HTTP failure keeps the old value and the next refresh tries again.
			ApplicationVariable.INSTANCE.getIUser().getBindUser().setFriend_updatetime(friendupdateTime);
			ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
		}
		long myupdatetime = JSONUtils.getLong(json, "updatetime");
		// Only the path that needs no unit update records the friend_list_update time, reports
		// 3001 and returns true; the 3004 path returns false even though friend groups were
		// already reloaded.
		boolean bNeedUpdateUnit = OapGroupPro.getInstance().vaildateMyUpdate(updatetime[0], myupdatetime, friendupdateTime);
		if (bNeedUpdateUnit) {
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3004);
			return false;
		} else {
			DataUpdateManager.getInstance().save("friend_list_update", System.currentTimeMillis());
			FriendGroupSubjectImpl.getInstance().notifyFriendGroupLoadState(uid, 3001);
			return true;
		}
	}

	/**
	 * 添加观察者观察群体相关状态
	 * @param obs
	 * 		观察者
	 */
	@Override
	public void addFriendGroupLoadObserver(IFriendGroupLoadObserver obs) {
		// Observers go to the process-wide FriendGroupSubjectImpl, so registrations are shared
		// with every other operator instance.
		FriendGroupSubjectImpl.getInstance().addFriendGroupLoadObserver(obs);
	}

	/**
	 * 去除观察者观察群体相关状态
	 * @param obs
	 * 		观察者
	 */
	@Override
	public void removeFriendGroupLoadObserver(IFriendGroupLoadObserver obs) {
		FriendGroupSubjectImpl.getInstance().removeFriendGroupLoadObserver(obs);
	}

	/**
	 * 添加观察者群体变化相关，添加，移除，移动
	 * @param obs
	 * 		观察者
	 */
	@Override
	public void addFriendGroupDataObserver(IFriendGroupDataObserver obs) {
		FriendGroupSubjectImpl.getInstance().addFriendGroupDataObserver(obs);
	}

	/**
	 * 移除观察者群体变化相关，添加，移除，移动
	 * @param obs
	 * 		观察者
	 */
	@Override
	public void removeFriendGroupDataObserver(IFriendGroupDataObserver obs) {
		FriendGroupSubjectImpl.getInstance().removeFriendGroupDataObserver(obs);
	}

	/**
	 * 获取群体列表
	 * @return
	 * 		群体列表
	 */		
	@Override
	public List<IFriendGroup> getFriendGroupList() {
		// Never returns null: an empty list comes back when the database holds no groups for the
		// logged-in user.
		List<IFriendGroup>friendGroups =new ArrayList<IFriendGroup>();
		List<OapFriendGroup> friendGroupList = OapFriendGroupPro.getInstance().getFriendGroupListByDB(ApplicationVariable.INSTANCE.getOapUid());
		if(friendGroupList ==null ||friendGroupList.isEmpty()){
			return friendGroups;
		}

		for (OapFriendGroup group :friendGroupList) {
			IFriendGroup friendGroup =new FriendGroup(group);
			friendGroups.add(friendGroup);
		}
		return friendGroups;
	}

	/**
	 * 获取指定群体
	 * @param fgid
	 * 		群体ID
	 * @return
	 * 		群体
	 */		
	@Override
	public IFriendGroup getFriendGroup(int fgid) {
		OapFriendGroupDao dao =ContactDaoFactory.getImpl(OapFriendGroupDao.class);
		OapFriendGroup group =dao.searchFriendGroupByFgid(fgid);
		// The DAO result is wrapped without a null check, so this method always returns a
		// FriendGroup object, even for an unknown fgid.
		IFriendGroup friendGroup =new FriendGroup(group);
		return friendGroup;
	}

	/**
	 * 获取指定群体
	 * @param groupName
	 * 			群体名称
	 * @return
	 * 		群体
	 */
	@Override
	public IFriendGroup getFriendGroup(String groupName) {
		OapFriendGroupDao dao =ContactDaoFactory.getImpl(OapFriendGroupDao.class);
		OapFriendGroup group =dao.searchFriendGroup(groupName);
		// Looks up by name the same way, also wrapping the DAO result without a check.
		IFriendGroup friendGroup =new FriendGroup(group);
		return friendGroup;
	}

	/**
	 * 增加群组
	 * @param groupName
	 * 			群组名称
	 */
	@Override
	public IFriendGroup addFriendGroup(String groupName) throws HttpException {
		IFriendGroup igroup = null;
		OapFriendGroupCom oapFriendGroupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		try {
			JSONObject jsonObject = oapFriendGroupCom.addFriendGroupreturn(groupName);
			// A response carrying msg is treated as a refusal: null is returned and nothing is
			// stored locally.
			if(jsonObject.has("msg")){
				return igroup;
			}
			// optLong gives 0 when tagid is absent, so only a positive id is stored; the cast to
			// int keeps just the low 32 bits of a larger id.
			long  fgid = 	jsonObject.optLong("tagid");
			if(fgid > 0){
				OapFriendGroup group = new OapFriendGroup(ApplicationVariable.INSTANCE.getOapUid(), (int)fgid, groupName);
				ContactDaoFactory.getImpl(OapFriendGroupDao.class).insertFriendGroup(group);
				igroup = new FriendGroup(group);
				// Observers hear 30005 with the new fgid only after the local insert.
				FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(group.getFgid(), 30005);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the server refused, returned no positive id, or sent JSON that could not be
		// parsed.
		return igroup;
	}

	/**
	 * 删除群组
	 * @param fgid
	 * 			群组ID
	 * @throws HttpException
	 */
	@Override
	public boolean delFriendGroup(int fgid) throws HttpException {
		OapFriendGroupCom oapFriendGroupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		boolean result_db  = false;
		try {
			boolean result = oapFriendGroupCom.delFriendGroup(fgid);
			if(result){
				// Members are read before the group row is deleted, through the factory's shared
				// operator rather than this object.
				IFriendGroup friendGroup = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroup(fgid);
				List<OapUser> member = friendGroup.getMember();
				result_db = ContactDaoFactory.getImpl(OapFriendGroupDao.class).deleteFriendGroup(fgid);
				// 被删除分组的成员移到默认分组
				List<FriendRelation> newFrList = new ArrayList<>();
				if(member != null && !member.isEmpty()){
					for(OapUser friend :member){
						// Each member gets a new relation with group id 0 that keeps its uid, fid
						// and note.
						FriendRelation newFr = new FriendRelation(friend.getUid(), friend.getFid(), 0, friend.getNote());
						newFrList.add(newFr);
					}
					ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(newFrList);
				}
				// Observers are notified whenever the server delete succeeded, even if the local
				// delete returned false.
				FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(fgid, IFriendGroupDataObserver.STATE_FGROUP_DEL);
			}
			// True only when both the server delete and the local delete succeed; an HttpException
			// from the server call propagates to the caller.
			return result && result_db;

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 移动好友
	 * @param fid
	 * 			好友ID
	 * @param new_fgid
	 * 			新分组
	 * @param old_fgid
	 * 			旧分组
	 * @throws HttpException
	 */
	@Override
	public boolean moveFriend2NewGroup(long fid, int new_fgid, int old_fgid) throws HttpException {
		OapFriendGroupCom oapFriendGroupCom = ContactOapComFactory.getInstance().getOapFriendGroupcom();
		// The server move comes first; an HttpException escapes before any local change is made.
		boolean result = oapFriendGroupCom.friendMove(new_fgid, fid);
		if(result){
			// The local relation is rewritten for the logged-in user with the new group id;
			// old_fgid is not used.
			ContactDaoFactory.getImpl(FriendRelationDao.class).updateFriendRelation(new FriendRelation(ApplicationVariable.INSTANCE.getOapUid(), fid, new_fgid, ""));
		}
		return result;
	}

	/**
	 * 检查好友是否存在
	 * @param uid
	 * @return
	 */
	@Override
	public boolean checkFriend(long uid) {
		FriendRelationDao dao = ContactDaoFactory.getImpl(FriendRelationDao.class);
		boolean result = dao.isExists(uid);
		return result;
	}

	@Override
	public IFriendGroup getBlackList() {
		// A new BlackGroup is made on every call instead of being cached.
		IFriendGroup group = new BlackGroup();
		return group;
	}

}

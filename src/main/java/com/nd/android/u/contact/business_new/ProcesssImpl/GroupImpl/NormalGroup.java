/*
 * Models an ordinary chat group whose data lives in the local database, with cached copies held in
 * fields inherited from AbsGroup: name, intro, announcement, member and manager lists, and creator
 * id. Methods that take a key send a request through ContactCallOtherModel.ChatEntry and mostly
 * report only whether a non-empty reply came back. The matching ByDB methods write the local
 * tables and then broadcast a change through GroupSubjectImpl. The observer built in the
 * constructor reacts to those broadcasts for this gid by reloading the affected cached field from
 * the database, which keeps writers and readers in step.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import android.text.TextUtils;

import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NormalGroup extends AbsGroup {
	private static final long serialVersionUID = -6544312903429493323L;

	@Override
	public int getMsgNotifyType() {
		return super.getMsgNotifyType();
	}

	@Override
	public boolean setMsgNotifyType(String strKey, int type) {
		return super.setMsgNotifyType(strKey, type);
	}

	@Override
	public boolean setMsgNotifyTypeByDB(int type) {
		return super.setMsgNotifyTypeByDB(type);
	}

	@Override
	public boolean switchMemberRole(long uid, int role) {
		// Reads relation rows with flag 0, while the manager and creator lookups below pass 1.
		// With no rows, nothing is changed and false is returned.
		ArrayList<OapGroupRelation> members = (ArrayList<OapGroupRelation>) ContactDaoFactory
				.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid,
						0);
		if (members == null || members.size() <= 0)
			return false;
		// 切换身份记录是否修改管理员和创建者
		boolean bManagerChanged = false;
		boolean bCreatorChanged = false;

		// Rewrites the target user's row. When role 16 is requested, it also demotes any other row
		// still graded creator. Roles map as 16 to creator, 8 to manager and 2 to member. Any
		// other value leaves the grade alone but still writes the row back.
		for (OapGroupRelation ogr : members) {
			if (ogr.getFid() == uid) {
				switch (role) {

				case 16: {
					// 创建者
					ogr.setGrade(USERTYPE_CREATOR);
					// A new creator also counts as a manager change, because the manager list is
					// built from the same flag-1 rows in which getCreatorIDByDB finds the creator.
					creatorID = uid;

					bManagerChanged = true;
					bCreatorChanged = true;
				}
					break;
				case 8: {
					// 管理员
					ogr.setGrade(USERTYPE_MANAGER);
					bManagerChanged = true;
				}
					break;
				case 2: {
					// 普通成员
					int nPreGrade = ogr.getGrade();
					ogr.setGrade(USERTYPE_MEMBER);
					// Demotion counts as a manager change, so the cached list drops the user.
					// Example: a manager switched with role 2 is graded member, bManagerChanged
					// becomes true, listManager is rebuilt and DATA_CHANGETYPE_MANAGER is fired.
					if (nPreGrade == USERTYPE_MANAGER || nPreGrade == USERTYPE_CREATOR) {
						bManagerChanged = true;
					}
				}
					break;
				default:
					break;
				}
				ContactDaoFactory.getImpl(OapGroupRelationDao.class)
						.updateGroupRelation(ogr);
				continue;
			}
			// 如果要设置的身份是创建者 之前的创建者改回普通身份
			if (ogr.getGrade() == USERTYPE_CREATOR && role == 16) {
				if (ogr.getUid() != uid) {
					ogr.setGrade(USERTYPE_MEMBER);
					ContactDaoFactory.getImpl(OapGroupRelationDao.class)
							.updateGroupRelation(ogr);
				}
			}
		}

		if (bManagerChanged) {
			// A null result means no manager rows, so the cached list is left empty.
			List<OapUser> list = getManagerListByDB();
			// 新建的群，没有管理员可能过来 不能写成listManager = list;的形式
			if (list == null)
				listManager.clear();
			else {
				listManager.clear();
				listManager.addAll(list);
			}
			// manager list changed
			GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_MANAGER, gid);
		}

		if (bCreatorChanged) {
			// creator changed
			GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_CREATOR, gid);
		}
		return true;
	}

	@Override
	public boolean synGroup() {
		// Runs loadGroup on a new thread and returns true at once, so the result says nothing
		// about whether the load succeeded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadGroup();
			}
		}).start();
		return true;
	}

	@Override
	public boolean loadGroup() {
		// Needs a logged-in user id and a valid gid before contacting the server.
		if (ApplicationVariable.INSTANCE.getOapUid() <= 0 || gid <= 0)
			return false;
		try {
			JSONObject json = ContactOapComFactory.getInstance()
					.getOapGroupCom().getSupportGroupInfo(gid);
			OapGroup gTemp = new OapGroup(json);
			// Stamps the fetched row with the current user's id before inserting it. Any exception
			// from the fetch, parse, insert or member sync yields false.
			gTemp.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(gTemp);
			SynOapGroupPro.getInstance().getGroupMember(gid);

			// Resets the cached fields. getCreatorID rereads the database while creatorID is 0,
			// and getManagerList does so while listManager is empty.
			intro = "";
			name = "";
			announcement = "";
			listMember.clear();
			listManager.clear();
			creatorID = 0;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Does nothing for this group type.
	 */
	@Override
	public void initGroup(JSONObject obj) {

	}

	public NormalGroup(long gid) {
		super(gid);
		setType(NORMALGROUP);

		obsData = new IGroupDataObserver() {

			@Override
			public void onDataChanged(int nType, long gidin) {
				// Notifications for other gids are ignored. Each case reloads only the one field
				// it names from the database.
				if (getGID() != gidin)
					return;
				OapGroup group;
				switch (nType) {
				case 1010: // creator changed
					creatorID = getCreatorIDByDB();
					break;
				case 1005: // introduction changed
					group = ContactDaoFactory.getImpl(OapGroupDao.class)
							.findGroupByGUid(getGID());
					if (group == null)
						intro = "";
					else
						intro = group.getIntroduction();
					break;
				case 1002: { // manager list changed
					List<OapUser> managers = getManagerListByDB();
					listManager.clear();
					if (managers != null)
						listManager.addAll(managers);
				}
					break;
				case 1001: // member list changed
					// The member list is replaced by a new list, whereas the manager list is
					// refilled in place.
					listMember = getMemberByDB();
					break;
				case 1009: // name changed
					group = ContactDaoFactory.getImpl(OapGroupDao.class)
							.findGroupByGUid(getGID());
					if (group == null)
						name = "";
					else
						name = group.getGroupName();
					break;
				case 1006: // notice changed
					group = ContactDaoFactory.getImpl(OapGroupDao.class)
							.findGroupByGUid(getGID());
					if (group == null)
						announcement = "";
					else
						announcement = group.getNotice();
					break;
				case 1003: // join permission changed
					group = ContactDaoFactory.getImpl(OapGroupDao.class)
							.findGroupByGUid(getGID());
					// A missing group row falls back to join permission 1, the same default
					// getPermission returns.
					if (group == null)
						nPerm = 1;
					else
						nPerm = group.getJoinperm();
					break;
				default:
					break;
				}
			}
		};
		addGroupDataObserver(obsData);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Unregisters the data observer added in the constructor once the object is collected.
		if (obsData != null)
			removeGroupDataObserver(obsData);
	}

	@Override
	public long getGID() {
		return gid;
	}

	@Override
	public Iterator<OapUser> getMember() {
		return super.getMember();
	}

	@Override
	public boolean isManager(long uid) {
		// Returns true when uid matches the fid of a flag-1 relation row. Since getCreatorIDByDB
		// finds the creator among those same rows, a creator row also makes this true.
		if (uid <= 0 || gid <= 0)
			return false;
		ArrayList<OapGroupRelation> managers = (ArrayList<OapGroupRelation>) ContactDaoFactory
				.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 1);
		if (managers == null || managers.size() <= 0)
			return false;
		for (int i = 0; i < managers.size(); i++) {
			OapGroupRelation rl = managers.get(i);
			if (rl.getFid() == uid)
				return true;
		}
		return false;
	}

	@Override
	public long getCreatorID() {
		// A value of 0 means not cached, so while the database has no creator row, every call
		// queries it again.
		if (creatorID > 0)
			return creatorID;
		else {
			creatorID = getCreatorIDByDB();
			return creatorID;
		}
	}

	/**
	 * Returns the fid of the first flag-1 row graded creator. It returns 0 for an invalid gid, no
	 * rows or no creator row.
	 */
	private long getCreatorIDByDB() {
		long id = 0;
		if (gid <= 0)
			return id;
		ArrayList<OapGroupRelation> managers = (ArrayList<OapGroupRelation>) ContactDaoFactory
				.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 1);
		if (managers == null || managers.size() <= 0)
			return id;
		for (int i = 0; i < managers.size(); i++) {
			OapGroupRelation rl = managers.get(i);
			if (rl.getGrade() == USERTYPE_CREATOR)
				return rl.getFid();

		}
		return id;
	}

	@Override
	public Iterator<OapUser> getManagerList() {
		if (gid <= 0)
			return null;
		// Fills the cache lazily. When the database has no manager rows, it returns null rather
		// than an empty iterator, so callers must check for null.
		if (listManager.size() <= 0) {
			List<OapUser> list = getManagerListByDB();
			if (list == null)
				return null;
			// 新建的群，没有管理员可能过来 不能写成listManager = list;的形式
			listManager.clear();
			listManager.addAll(list);
		}
		return listManager.iterator();
	}

	/**
	 * Maps each flag-1 row's fid to a user through UserCacheManager and skips fids it returns null
	 * for. The result can therefore be empty, but it is null only when there are no rows.
	 */
	private List<OapUser> getManagerListByDB() {
		ArrayList<OapGroupRelation> managers = (ArrayList<OapGroupRelation>) ContactDaoFactory
				.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 1);
		if (managers == null || managers.size() <= 0)
			return null;
		ArrayList<OapUser> list = new ArrayList<OapUser>();
		for (int i = 0; i < managers.size(); i++) {
			OapGroupRelation rl = managers.get(i);
			OapUser user = UserCacheManager.getInstance().getUser(rl.getFid());
			if (user != null)
				list.add(user);
		}
		return list;
	}

	@Override
	public boolean addMember(String strKey, Iterator<Long> uids) {
		if (gid <= 0)
			return false;
		if (!ContactStatusUtils.isOnLineIM())
			return false;
		ArrayList<Long> list = new ArrayList<Long>();
		while (uids.hasNext()) {
			Long id = uids.next();
			list.add(id);
		}
		long[] newIDs = new long[list.size()];

		for (int i = 0; i < list.size(); i++) {
			newIDs[i] = list.get(i);
		}
		String reval = ContactCallOtherModel.ChatEntry.ImsGroupAddMember(getChatGroupType(),
				getGroupKey(), newIDs);
		if (TextUtils.isEmpty(reval))
			return false;

		return true;
	}

	@Override
	public boolean addMemberByDB(Iterator<Long> uids) {
		return super.addMemberByDB(uids);
	}

	@Override
	public boolean delMember(String strKey, Iterator<Long> uids) {
		if (gid <= 0)
			return false;
		// An empty iterator returns false before any call. Otherwise true is returned whatever
		// deleteGroupMember does.
		if (!uids.hasNext())
			return false;
		ArrayList<Long> list = new ArrayList<Long>();
		while (uids.hasNext()) {
			Long id = uids.next();
			list.add(id);
		}
		long[] newIDs = new long[list.size()];
		for (int i = 0; i < list.size(); i++) {
			newIDs[i] = list.get(i);
		}
		ContactCallOtherModel.ChatEntry.deleteGroupMember(gid, newIDs);
		return true;
	}

	@Override
	public boolean delMemberByDB(Iterator<Long> uids) {
		if (!uids.hasNext())
			return false;
		// The ids are copied into a list so they can be walked twice: once by the superclass
		// delete and once to look for the current user.
		ArrayList<Long> list = new ArrayList<Long>();
		while (uids.hasNext()) {
			Long id = uids.next();
			list.add(id);
		}
		Iterator<Long> itr = list.iterator();
		boolean bOK = super.delMemberByDB(itr);
		if (bOK) {
			itr = list.iterator();
			while (itr.hasNext()) {
				Long id = itr.next();
				// If the current user is among the removed ids, the group row is deleted, the user
				// leaves the group chat, the notify setting is cleared, and STATE_TYPE_DEL is
				// broadcast so categories drop this group.
				if (id == ApplicationVariable.INSTANCE.getOapUid()) {
					ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(
							gid);
					ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(getGroupKey(),
							getChatGroupType(), true);
					clearMsgNofifyType();
					// group deleted
					GroupSubjectImpl.getInstance().notifyGroupState(
							IGroupStateObserver.STATE_TYPE_DEL, gid, this);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean quit(String strKey) {
		if (gid <= 0)
			return false;
		String reval = null;
		// The creator cannot simply leave, so the creator dismisses the group instead.
		// getCreatorID may query the database here.
		if (ApplicationVariable.INSTANCE.getOapUid() == getCreatorID()) {
			reval = ContactCallOtherModel.ChatEntry.ImsSendGroupCommandDimssGroup(gid);
		} else {
			reval = ContactCallOtherModel.ChatEntry.ImsSendGroupCommandQuitGroup(
					ChatGroup.getNormalGroupType(), gid);
		}
		if (TextUtils.isEmpty(reval))
			return false;
		else {
			this.clearMsgNofifyType();
			return true;
		}
	}

	@Override
	public boolean transfer(String strKey, long uid) {
		if (gid <= 0)
			return false;
		// The gid is sent as its decimal string.
		String reval = ContactCallOtherModel.ChatEntry.ImsSendTransferGroup(gid + "",
				ChatGroup.getNormalGroupType(), uid);
		if (TextUtils.isEmpty(reval))
			return false;

		return true;
	}

	@Override
	public boolean transferByDB(long uid) {
		// Moves the creator role locally. It sets the creator on the group row, grades the current
		// user as member and grades uid as creator. A missing group row or missing relations
		// throws inside the try and gives false.
		if (uid <= 0 || gid <= 0)
			return false;
		try {
			OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class)
					.findGroupByGUid(gid);
			group.setCreatorid(uid);
			ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(group);

			ArrayList<OapGroupRelation> members = (ArrayList<OapGroupRelation>) ContactDaoFactory
					.getImpl(OapGroupRelationDao.class).searchGroupRelations(
							gid, 0);
			for (OapGroupRelation ogr : members) {
				if (ogr.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					ogr.setGrade(USERTYPE_MEMBER);
					ContactDaoFactory.getImpl(OapGroupRelationDao.class)
							.updateGroupRelation(ogr);
					continue;
				}

				if (ogr.getFid() == uid) {
					ogr.setGrade(USERTYPE_CREATOR);

					ContactDaoFactory.getImpl(OapGroupRelationDao.class)
							.updateGroupRelation(ogr);
				}
			}
			// 新建的群，没有管理员可能过来 不能写成listManager = list;的形式
			creatorID = uid;
			List<OapUser> list = getManagerListByDB();
			// The manager cache is refreshed only when rows exist, so an empty result keeps the
			// old list. Only a creator change is broadcast, not a manager change.
			if (list != null) {
				listManager.clear();
				listManager.addAll(list);
			}
			// creator changed
			GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_CREATOR, gid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean setPermission(String strKey, int perm) {
		if (gid <= 0)
			return false;
		if (!ContactStatusUtils.isOnLineIM())
			return false;
		// The command's result is not checked. Once online with a valid gid, this returns true.
		ContactCallOtherModel.ChatEntry.ImsSendGroupCommandSendModifyJoinperm(gid, perm);
		return true;
	}

	@Override
	public boolean setPermissionByDB(int perm) {
		if (gid <= 0)
			return false;
		OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class)
				.findGroupByGUid(gid);
		if (group == null)
			return false;
		group.setJoinperm(perm);
		ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(group);
		// join permission changed
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_PERM, gid);
		return true;
	}

	@Override
	public int getPermission() {
		// An invalid gid or a missing row gives the default permission 1.
		if (gid <= 0)
			return 1;
		OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class)
				.findGroupByGUid(gid);
		if (group == null)
			return 1;
		return group.getJoinperm();
	}

	@Override
	public boolean setIntroduction(String strKey, String intro) {
		if (gid <= 0)
			return false;
		// Success means only that the chat module returned a non-empty reply. The local text is
		// written separately by setIntroductionByDB.
		String reval = ContactCallOtherModel.ChatEntry.ImsSendModifyIntroduction(gid, intro);
		if (TextUtils.isEmpty(reval))
			return false;
		return true;
	}

	@Override
	public boolean setIntroductionByDB(String intro) {
		return super.setIntroductionByDB(intro);
	}

	@Override
	public String getIntroduction() {
		return super.getIntroduction();
	}

	@Override
	public boolean setNotice(String strKey, String announce) {
		if (gid <= 0)
			return false;
		String reval = ContactCallOtherModel.ChatEntry.ImsSendModifyGroupNotice(gid,
				ChatGroup.getNormalGroupType(), announce);
		if (TextUtils.isEmpty(reval))
			return false;
		return true;
	}

	@Override
	public boolean setNoticeByDB(String announce) {
		return super.setNoticeByDB(announce);
	}

	@Override
	public String getNotice() {
		return super.getNotice();
	}
}

/*
 * Syncs the user's groups and discussion groups between server and local database and builds the
 * grouped list for display. initGroupList replaces stored type-0 groups, then initDiscussions
 * replaces type-3 discussions and each one's members. The member methods delete the stored
 * relations for a gid before inserting the server's list. tranferGroupProLocal applies an admin
 * change locally in one transaction. getAllGroupsFromDB reads stored groups back as one flat list
 * in which each category header (OapGroups) is followed by its groups.
 */
package com.nd.android.u.contact.business;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.List;

public final class SynOapGroupPro {

	private static SynOapGroupPro instance = new SynOapGroupPro();

	public static SynOapGroupPro getInstance() {
		return instance;
	}

	private SynOapGroupPro() {
	}

	/**
	 * If the list fetch throws, the exception is rethrown before any delete or discussion sync; an
	 * insert failure is logged for that group and the rest continue.
	 */
	public void initGroupList(long tempOapUid) throws HttpException {

		List<OapGroup> groupList = null;

		try {

			groupList = ContactOapComFactory.getInstance().getOapGroupCom()
					.getGroupList();
			if (groupList != null) {
				// 删除0的群组
				ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(0);
			}

		} catch (HttpException e1) {
			e1.printStackTrace();

			throw e1;
		}

		if (groupList != null) {
			
			for (OapGroup groupNDVO : groupList) {
				try {
					ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(
							groupNDVO);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SynOapGroupPro", "initGroupList insert db error:"
							+ groupNDVO.getGroupName());
				}
			}
		} 

		// Discussions are synced even when the group list came back null.
		initDiscussions();
	}

	/**
	 * synchronized, so two calls on the shared instance run their delete and inserts one at a
	 * time.
	 */
	private synchronized void initDiscussions() {
		List<OapGroup> disscussionsList = null;
		try {
			disscussionsList = ContactOapComFactory.getInstance()
					.getOapDiscussionCom().getDiscussionList();
			// The delete follows the fetch inside the same try, so a failed fetch keeps the stored
			// discussions.
			ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(3);
		} catch (HttpException e2) {
			e2.printStackTrace();
		}

		if (disscussionsList != null) {
			for (OapGroup discussionsNDVO : disscussionsList) {
				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(
						discussionsNDVO);
				try {
					// A failed member fetch for one discussion is logged and the others still
					// load.
					this.getDiscussionMember(discussionsNDVO.getGid());
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 只是根据groupID 获取组的信息
	 * 
	 * @param gid
	 * @return
	 */
	public OapGroup getGroupInfoByGid(long gid) {
		// Nothing is stored here; null comes back when the fetch fails or finds no group.
		OapGroup oapGroup = null;
		try {
			oapGroup = ContactOapComFactory.getInstance().getOapGroupCom()
					.getGroupInfo(gid);
			if (oapGroup != null) {
				oapGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
			}

		} catch (HttpException e) {
			e.printStackTrace();

		}

		return oapGroup;
	}

	/**
	 * 取讨论组的信息
	 * 
	 * @param gid
	 * @return
	 */
	public OapGroup getDisscusionInfo(long gid) {
		OapGroup oapGroup = null;
		try {
			oapGroup = ContactOapComFactory.getInstance()
					.getOapDiscussionCom().getDiscussionInfo(gid);
			if (oapGroup != null) {
				oapGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
			}

		} catch (HttpException e) {
			e.printStackTrace();

		}
		return oapGroup;

	}

	/**
	 * 讨论组的成员
	 * 
	 * @param gid
	 * @throws HttpException
	 * @return
	 */
	public List<OapGroupRelation> getDiscussionMember(long gid)
			throws HttpException {
		List<OapGroupRelation> groupRelations = ContactOapComFactory
				.getInstance().getOapDiscussionCom()
				.getDiscussionMemberList(gid);
		// The delete runs even when the answer is null, leaving no members, while a throwing fetch
		// leaves stored members untouched.
		ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(
				gid);
		if (groupRelations != null) {
			for (OapGroupRelation oapGroupRelation : groupRelations) {
				ContactDaoFactory.getImpl(OapGroupRelationDao.class)
						.insertGroupRelation(oapGroupRelation);
			}
		}
		return groupRelations;
	}

	/**
	 * 普通的Group成员
	 * 
	 * @param gid
	 * @return
	 * @throws HttpException
	 */
	public List<OapGroupRelation> getGroupMember(long gid) throws HttpException {
		List<OapGroupRelation> groupMemberLists = null;
		groupMemberLists = ContactOapComFactory
				.getInstance()
				.getOapGroupCom()
				.getGroupMemberList(gid, ApplicationVariable.INSTANCE.getOapUid());
		// 先删除，再插入
		ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(
				gid);
		if (groupMemberLists != null) {
			for (OapGroupRelation oapGroupRelation : groupMemberLists) {
				ContactDaoFactory.getImpl(OapGroupRelationDao.class)
						.insertGroupRelation(oapGroupRelation);
			}
		}

		return groupMemberLists;
	}

	/**
	 * 转让管理员
	 */
	public void tranferGroupProLocal(long gid, long mid) {
		// The group row and the relation updates are committed together or not at all.
		SQLiteDatabase sqLiteDatabase = NDDatabase.getInstance().getDb(true);
		sqLiteDatabase.beginTransaction();
		try {
			// If the group is not stored, the resulting exception is caught and nothing is
			// committed.
			OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class)
					.findGroupByGUid(gid);
			group.setCreatorid(mid);
			ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(group);

			List<OapGroupRelation> oapGroupRelations = ContactDaoFactory.getImpl(OapGroupRelationDao.class)
					.searchGroupRelations(gid, 0);
			// The current user's grade 3 becomes 1, and the new admin's grade becomes 3.
			for (OapGroupRelation oapGroupRelation : oapGroupRelations) {
				if (oapGroupRelation.getFid() == ApplicationVariable.INSTANCE
						.getOapUid() && oapGroupRelation.getGrade() == 3) {
					oapGroupRelation.setGrade(1);
				} else if (oapGroupRelation.getFid() == mid) {
					oapGroupRelation.setGrade(3);
				} else {
					continue;
				}
				ContactDaoFactory.getImpl(OapGroupRelationDao.class)
						.updateGroupRelation(oapGroupRelation);
			}

			// Any exception skips this step, so the transaction rolls back.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * 拿到所有的群组
	 * 
	 * @return
	 */
	public List<Object> getAllGroupsFromDB() {
		// Categories come in order community (4), department (1, staff only), class (2), my groups
		// (0), discussions (3); each non-empty one adds its header, then its groups.
		List<Object> lists = new ArrayList<Object>();

		List<OapGroup> clubGroupList = ContactDaoFactory.getImpl(
				OapGroupDao.class).searchGroups(4);
		if (clubGroupList != null && clubGroupList.size() > 0) {
			OapGroups groups = new OapGroups(4, ApplicationVariable.INSTANCE.applicationContext
					.getResources().getString(R.string.my_community_group));
			groups.setOapGroupList(clubGroupList);
			lists.add(groups);
			lists.addAll(clubGroupList);
		}

		List<OapGroup> departGroupList = null;
		List<OapGroup> classGroupList = null;

		// getIUser() is used without a null check, so a logged-in user is needed.
		if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF) {
			
			departGroupList  = DepartGroupPro.getInstance()
					.getXYDepartGroups();
			if (departGroupList != null && departGroupList.size() > 0) {
				OapGroups groups = new OapGroups(1,
						ApplicationVariable.INSTANCE.applicationContext.getResources().getString(
								R.string.departmeng_group));
				groups.setOapGroupList(departGroupList);
				lists.add(groups);
				lists.addAll(departGroupList);
			}

		} 
		
		classGroupList = DepartGroupPro.getInstance()
				.getXYClassGroups();
		if (classGroupList != null && classGroupList.size() > 0) {
			OapGroups groups = new OapGroups(2,
					ApplicationVariable.INSTANCE.applicationContext.getResources().getString(
							R.string.classeng_group));
			groups.setOapGroupList(classGroupList);
			lists.add(groups);
			lists.addAll(classGroupList);
		}

		List<OapGroup> groupList = ContactDaoFactory.getImpl(OapGroupDao.class)
				.searchGroups(0);
		if (groupList != null && groupList.size() > 0) {
			OapGroups groups = new OapGroups(0, ApplicationVariable.INSTANCE.applicationContext
					.getResources().getString(R.string.my_group));
			groups.setOapGroupList(groupList);
			lists.add(groups);
			lists.addAll(groupList);
		}
		List<OapGroup> discussionGroups = ContactDaoFactory.getImpl(
				OapGroupDao.class).searchGroups(3);

		// Each discussion gets its stored members attached; the cast needs the DAO to return an
		// ArrayList.
		for (OapGroup oapGroup : discussionGroups) {
			ArrayList<OapGroupRelation> memberList = (ArrayList<OapGroupRelation>) ContactDaoFactory
					.getImpl(OapGroupRelationDao.class).searchGroupRelations(
							oapGroup.getGid(), 0);
			oapGroup.setGMemberList(memberList);
		}
		if (discussionGroups != null && discussionGroups.size() > 0) {
			OapGroups groups = new OapGroups(3,
					ApplicationVariable.INSTANCE.applicationContext.getResources().getString(
							R.string.my_join_disscussion));
			groups.setOapGroupList(discussionGroups);
			lists.add(groups);
			lists.addAll(discussionGroups);
		}

		return lists;
	}

}

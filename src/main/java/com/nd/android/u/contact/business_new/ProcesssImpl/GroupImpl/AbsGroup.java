/*
 * Models a chat group whose cached name, introduction, notice and member list are filled lazily
 * from the local contact database and rebuilt after each database write. Each ByDB write follows
 * the same order: reject gid <= 0, load or update the database rows, refresh the in-memory copy,
 * then publish a change code for this gid through the GroupSubjectImpl singleton. The methods that
 * take a strKey return false here; the type-specific groups override them or make them throw. The
 * per-user notify setting is kept in ConfigHelper rather than the database, under a key built from
 * the user id and the group key.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import android.text.TextUtils;

import com.common.android.utils.ConfigHelper;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AbsGroup implements IGroup, Serializable {
	private static final long serialVersionUID = -3025239556508855106L;	
	public int mgroupSetType = INITGROUPSETTYPE;
	
	/**
	 * Group id; any method that reads or writes the database returns early with null, 0 or false
	 * when it is zero or negative.
	 */
	protected long gid = 0;
	protected int type = 0;
	protected String name = "";
	/**
	 * Member cache; an empty list means "not loaded yet", so isMember and getMember query the
	 * database again whenever it is empty.
	 */
	protected List<OapUser> listMember = new ArrayList<OapUser>();
	protected List<OapUser> listManager = new ArrayList<OapUser>();
	protected long creatorID = 0;
	protected int nPerm = PERM_ALLOW;
	protected String intro = "";
	protected String announcement = "";
	protected int catagory = 0;
	
	protected OapGroup group = null;

	protected IGroupDataObserver obsData = null;
	
	public AbsGroup(long gid)
	{
		this.gid = gid;
		group = new OapGroup();
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getName() {
		// The name is cached only when non-empty, so a group whose stored name is empty is looked
		// up again on every call.
		if (gid <= 0)
			return null;
		if (!TextUtils.isEmpty(name))
			return name;
		
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return null;
		name = tempgroup.getGroupName();
		
		return name;
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void initGroup(JSONObject jsonObj) {
		
	}

	@Override
	public boolean isMember(long fid) {
		// Returns false for fid <= 0, or when the cache is empty and the database yields no
		// relations; otherwise scans the cached users for a matching fid.
		boolean bIsMember = false;
		if (fid <= 0)
			return bIsMember;
		if (listMember.size() <= 0) 
		{
			List<OapUser> listTemp = getMemberByDB();
			if (listTemp == null)
				return bIsMember;
			// The database list replaces the cache. If every user lookup failed, the cache stays
			// empty and the next call queries again.
			listMember.clear();
			listMember.addAll(listTemp);
		}
		
		Iterator<OapUser> it = listMember.iterator();
		while (it.hasNext()) {
            if (it.next().getFid() == fid) {
                bIsMember = true;
                break;
            }
		}
		
		return bIsMember;
	}

	
	@Override
    public Iterator<OapUser> getMember()
	{
		// Returns null for an invalid gid or when the database has no member relations; the caller
		// gets an iterator over the live cache list, not a copy.
		if (gid <= 0)
			return null;
		//先从缓存中读取 (a member change that finds no stored members leaves it null)
		if (listMember != null && listMember.size() > 0)
			return listMember.iterator();
		
		//缓存没有，从数据库中读
		List<OapUser> listTemp = getMemberByDB();
		// Cache and result come from the same list, so a later clear by addMemberByDB or
		// delMemberByDB also empties this iterator's source.
		if (listTemp != null)
		{
			if (listMember == null)
				listMember = new ArrayList<OapUser>();
			listMember.clear();
			listMember.addAll(listTemp);
			return listMember.iterator();
		}
		return null;
	}
	
	//从db中获取成员
	protected List<OapUser> getMemberByDB()
	{
	    if (gid <= 0)
			return null;
		
		ArrayList<OapUser> listUser = null;
		// Only relations of grade USERTYPE_MEMBER are read; ids that UserCacheManager cannot
		// resolve are dropped, so a non-null result may be empty (3 relations with 1 unknown user
		// give 2 users).
		ArrayList<OapGroupRelation> listGr = (ArrayList<OapGroupRelation>) ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, USERTYPE_MEMBER);
		
		// Null, not an empty list, signals "no relations"; getMember and isMember rely on that to
		// return null or false.
		if (listGr == null || listGr.size() <= 0)
			return listUser;
		listUser = new ArrayList<OapUser>();
		
		for (int i = 0; i < listGr.size(); ++i)
		{
			OapGroupRelation rd = listGr.get(i);
			
			OapUser oapUser = UserCacheManager.getInstance().getUser(rd.getFid());
			if (oapUser != null) {
				listUser.add(oapUser);
			}
		}
		return listUser;
	}
	
	@Override
    public boolean isManager(long fid) {
		return false;
	}

	@Override
    public Iterator<OapUser> getManagerList() {
		return null;
	}

    @Override
    public boolean addMember(String strKey, Iterator<Long> it) {
        return false;
    }
    
	/**
	 * Inserts one member relation per id and skips the current user's own uid. The member cache is
	 * emptied here, so the next getMember or isMember reloads it from the database.
	 */
	@Override
    public boolean addMemberByDB(Iterator<Long> it) {
        boolean bRet = false;
		if (gid <= 0)
			return bRet;
		if (it == null)
			return bRet;

		// Emptying the cache before the inserts makes the next reader pick up the new rows instead
		// of the stale list.
		if (listMember != null)
			listMember.clear();
		// 成员更新到数据库
		while (it.hasNext()) {
			Long fid = it.next();
			//排除自己
			if (fid == ApplicationVariable.INSTANCE.getOapUid()) 
				continue;

			OapGroupRelation rd = new OapGroupRelation();
			rd.setGid(gid);
			rd.setFid(fid);
			rd.setGrade(USERTYPE_MEMBER);
			// One relation row is inserted per id; nothing here removes existing rows, so repeated
			// ids depend on how insertGroupRelation handles them.
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(rd);

		}

		// 通知群组成员变更
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_MEMBER, gid);
		// Reaches true once gid and the iterator are valid, even when the iterator was empty or
		// held only the current user; the member-change event is still sent.
		bRet = true;
		return bRet;
	}

    @Override
    public boolean delMember(String strKey, Iterator<Long> it) {
        return false;
    }
	
	@Override
    public boolean delMemberByDB(Iterator<Long> itOld) {
        boolean bRet = false;

        if (gid <= 0) {
			return bRet;
		}

        if (null == itOld) {
            return bRet;
        }

        // 先删数据库的，再更新缓存
        while (itOld.hasNext()) {
            // Each id's relation is deleted by (fid, gid) before the cache is rebuilt, so the
            // reload below sees the final database state.
            Long fid = itOld.next();
            // 更新数据
            ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(fid.longValue(), gid);
        }

        // 更新缓存
        List<OapUser> list = getMemberByDB();
        // When no member relations remain, the reload returns null and the cache is simply
        // emptied.
        if (null == list) {
            listMember.clear();
        } else {
            listMember.clear();
            listMember.addAll(list);
        }

		// 通知群组成员变更
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_MEMBER, gid);
		bRet = true;
		return bRet;
	}
	
	@Override
    public boolean quit(String strKey) {
		return false;
	}

	@Override
    public boolean transfer(String strKey, long newManager) {
		return false;
	}

	@Override
	public int getCatagory() {
		
		// Always reads the database and never the catagory field; returns 0 for an invalid gid, a
		// missing row or a row whose gid is not positive.
		if (gid <= 0)
			return 0;
		
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null || tempgroup.getGid() <= 0)
			return 0;
		return tempgroup.getCategory();
	}

	@Override
	public boolean setCatagory(int catagory) {
		if (gid <= 0)
			return false;
		
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return false;
		tempgroup.setCategory(catagory);
		ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(tempgroup);
		// The field is set only after the database update, so a failed lookup leaves both
		// unchanged.
		this.catagory = catagory;
		
		return true;
	}

	@Override
	public boolean setPermission(String strKey, int p) {
		return false;
	}

	
	@Override
    public boolean setPermissionByDB(int p)
	{
		return false;	
	}
	
	@Override
	public int getPermission() {
		return 0;
	}

	@Override
	public boolean setMsgNotifyType(String strKey, int p) {
		boolean bRet = false;
		// The local setting is saved first; if it fails (no logged-in user), nothing is sent to
		// the chat module.
		bRet = setMsgNotifyTypeByDB(p);
		if (!bRet) {
			return bRet;
		}
		// For any mode other than MASKGROUPMSG (0), such as RECEIVENOTIFY (1) or RECEIVESHOW (2),
		// the chat module is called with this group's key and chat type.
		if (p != MASKGROUPMSG) {
			ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(getGroupKey(),
					getChatGroupType());
		}
		bRet = true;
		return bRet;
	}

	
	@Override
    public boolean setMsgNotifyTypeByDB(int p) 
	{
		// A logged-in user id is required because it forms half of the settings key.
		if (ApplicationVariable.INSTANCE.getOapUid() <= 0)
			return false;

		// Key format is "<uid>-<groupKey>", e.g. uid 100 and gid 55 give "100-55";
		// getMsgNotifyType and clearMsgNofifyType use the same key.
		ConfigHelper.saveGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + getGroupKey(), p);

		return true;
	}
	
	/**
	 * Falls back to RECEIVESHOW (2) when no value has been saved for this user and group.
	 */
	@Override
	public int getMsgNotifyType() {
		// 获取群设置信息
		int msgnotifytype = ConfigHelper.getGroupSetType(ApplicationVariable.INSTANCE.getOapUid() + "-" + getGroupKey(), RECEIVESHOW);
		return msgnotifytype;
	}

	@Override
	public void clearMsgNofifyType() {
		ConfigHelper.removeGroupSetKey(ApplicationVariable.INSTANCE.getOapUid() + "-" + getGroupKey());
	}
	
	@Override
	public boolean setIntroduction(String strKey, String strIntro) {
		return false;
	}

	@Override
	public boolean setIntroductionByDB(String strIntro) {
		boolean bRet = false;
		if (gid <= 0)
			return bRet;
		
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return bRet;
		tempgroup.setIntroduction(strIntro);
		ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(tempgroup);
		intro = strIntro;
		// 1005 is the data event sent after an introduction change. The intro cache is
		// updated together with the database.
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_INTRODUCTION, gid);
		bRet = true;
		return bRet;
	}

	@Override
	public String getIntroduction() {
		if (gid <= 0)
			return null;
		// Like getName, an empty introduction counts as not cached and triggers a new database
		// read.
		if (!TextUtils.isEmpty(intro))
			return intro;
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return null;
		intro = tempgroup.getIntroduction();
		
		return intro;
	}

	@Override
	public boolean setNotice(String strKey, String strAnnouncement) {
		return false;
	}

	@Override
	public boolean setNoticeByDB(String strAnnouncement) {
		boolean bRet = false;
		if (gid <= 0)
			return bRet;
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return bRet;
	
		tempgroup.setNotice(strAnnouncement);
		ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(tempgroup);
		
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_NOTICE, gid);
		bRet = true;
		return bRet;
	}

	@Override
	public String getNotice() {
		if (gid <= 0)
			return null;
		if (!TextUtils.isEmpty(announcement))
			return announcement;
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return null;
		announcement = tempgroup.getNotice();
		
		return announcement;
	}

	
	@Override
    public long getGID() {
		return this.gid;
	}

	
	@Override
    public long getCreatorID() {
		return 0;
	}

	@Override
	public String getGroupKey() {
		// Decimal text of gid, e.g. 55 becomes "55"; used for chat calls and settings keys.
		return this.gid + "";
	}
	@Override
	public int getChatGroupType() {
		// NORMALGROUP (0) and CLUBGROUP (4) map to the normal chat type, DISCUSSIONGROUP (3) to
		// the discussion type, and every other value, including DEPARTGROUP (1) and CLASSGROUP
		// (2), to the department type.
		return this.type == NORMALGROUP ? ChatGroup.getNormalGroupType() : 
			this.type == DISCUSSIONGROUP ? ChatGroup.getDiscussionGroupType() 
					: this.type == CLUBGROUP ? ChatGroup.getNormalGroupType() :
						ChatGroup.getDepartGroupType();
	}

	@Override
	public boolean loadGroup() {
		return false;
	}

	@Override
	public boolean synGroup() {
		return false;
	}
	

	/**
	 * Observers are registered on the GroupSubjectImpl singleton, not on this object, so they
	 * receive events from every group; the notify calls pass gid so receivers can tell groups
	 * apart.
	 */
	@Override
    public void addGroupDataObserver(IGroupDataObserver obs) {
		GroupSubjectImpl.getInstance().addGroupDataObserver(obs);
	}

	@Override
	public void removeGroupDataObserver(IGroupDataObserver obs) {
		GroupSubjectImpl.getInstance().removeGroupDataObserver(obs);
	}

	@Override
	public void addGroupStateObserver(IGroupStateObserver obs) {
		GroupSubjectImpl.getInstance().addGroupStateObserver(obs);
	}

	@Override
	public void removeGroupStateObserver(IGroupStateObserver obs) {
		GroupSubjectImpl.getInstance().removeGroupStateObserver(obs);

	}

	@Override
    public boolean transferByDB(long newManager) {
		return false;
	}

	@Override
	public boolean setNameByDb(String strName) {
		boolean bOK = false;
		if (gid <= 0)
			return bOK;
		
		OapGroup tempgroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if (tempgroup == null)
			return bOK;
		tempgroup.setGroupname(strName);
		ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(tempgroup);
		name = strName;
		GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_GROUPNAME, gid);
		bOK = true;
		return bOK;
	}

	@Override
	public boolean switchMemberRole(long fid, int newGrade) {
		return false;
	}

	@Override
	public String getPermissionDescription() {
		// Here getPermission returns 0, which equals PERM_NEED_VALIDATE, so the base class always
		// yields the validation-required text; a subclass that throws from getPermission makes
		// this throw too.
		nPerm = getPermission();
		if (nPerm == PERM_NEED_VALIDATE) {
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.need_validation_to_join_the_group);
		} else if (nPerm == PERM_ALLOW) {
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.allowed_to_join_group);
		} else {
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.do_not_allow_anyone_to_join_the_group);
		}
	}

	/**
	 * Values stored in type by setType; getChatGroupType maps them to chat group types.
	 */
	public static final int NORMALGROUP = 0;
	public static final int DEPARTGROUP = 1;
	public static final int CLASSGROUP = 2;
	public static final int DISCUSSIONGROUP = 3;
	public static final int CLUBGROUP = 4;
	
	public static final int PERM_NEED_VALIDATE = 0;
	public static final int PERM_ALLOW = 1;
	public static final int PERM_NOT_ALLOW = 2;
	/**
	 * Grade values written into OapGroupRelation rows; getMemberByDB reads only USERTYPE_MEMBER
	 * rows.
	 */
	public static final int USERTYPE_MEMBER = 0;
	public static final int USERTYPE_MANAGER = 2;
	public static final int USERTYPE_CREATOR = 3;
	public static final long UNSPECIFIC_GROUP_ID = -1;	
	
	//设置群消息方式
	public static final int RECEIVENOTIFY = 1;
	public static final int RECEIVESHOW = 2;
	public static final int SETGROUPPARA = 3;
	public static final int MASKGROUPMSG = 0;
	
	public static final int INITGROUPSETTYPE = -1; //刚进入一个群时，需要记录一下这个群的设置信息
	public static final int RECENTGROUP = -1;
	public static final int PERSON = -99;
	
	//群分类
	public static final int CATEGORY_WORK_GROUP = 1;
	public static final int CATEGORY_PERSON_GROUP = 2;
	public static final int CATEGORY_ENT_GROUP = 3;
	public static final int CATEGORY_DEPART_GROUP = 4;
	public static final int CATEGORY_STUDENT_TEACHER_GROUP = 5;
	public static final int CATEGORY_PARENT_TEACHER_GROUP = 6;
	public static final int CATEGORY_CLUB_GROUP = 7;
	//配置群组默认的权限
	public static final int CONFIG_GROUPPERMISSION_DEFAULT = 2; 
}

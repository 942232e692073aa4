/*
 * Class group whose membership comes from the class record linked to the gid rather than from
 * stored member relations. Members are rebuilt from the database on every getMember call, and the
 * inherited isMember reaches the same lookup through the overridden getMemberByDB. Most editing,
 * permission, notice and loading operations throw ClassCastException, so callers must not use them
 * on this type.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import com.nd.android.u.contact.business.DepartGroupPro;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 学群实现
 */
public class ClassGroup extends AbsGroup 
{
	private static final long serialVersionUID = 3618719127748762256L;	
	
	public ClassGroup(long gid)
	{
		super(gid);
		setType(CLASSGROUP);
	}

	@Override
	public Iterator<OapUser> getMember()
	{
		// No caching here: each call runs the class lookup again and leaves the inherited member
		// list untouched.
		List<OapUser> lstMbr = getMemberByDB();
		if (lstMbr == null)
			return null;
		return lstMbr.iterator();
	}
	
	protected List<OapUser> getMemberByDB()
	{
	    if (gid <= 0)
			return null;
		
		ArrayList<OapUser> listUser = null;
		OapJMClass clsRecord = ContactDaoFactory.getImpl(OapJMClassDao.class).getClassByGid(gid);
		// The class row must exist and its gid must match this group; otherwise null is returned,
		// as with no members.
		if (clsRecord == null || clsRecord.getGid() != gid)
			return listUser;
		
		
		ArrayList<OapGroupRelation> listMember = new ArrayList<OapGroupRelation>();
		// DepartGroupPro fills the local list in place, using the class id from the record; the
		// local variable shadows the inherited cache field.
		DepartGroupPro.getInstance().getXYClassGroupMember(gid, clsRecord.getClassid(), listMember);
		
		if (listMember == null || listMember.size() <= 0)
			return listUser;
		listUser = new ArrayList<OapUser>();
		
		for (int i = 0; i < listMember.size(); ++i)
		{
			OapGroupRelation rd = listMember.get(i);
			OapUser oapUser = UserCacheManager.getInstance().getUser(rd.getFid());
			if (oapUser != null) {
				listUser.add(oapUser);
			}
		}
		return listUser;
	}
	
	@Override
    public boolean isManager(long userID) {
		return false;
	}

	@Override
    public Iterator<OapUser> getManagerList() {
		return null;
	}

	@Override
    public boolean addMember(String strKey, Iterator<Long> it) {
		throw (new ClassCastException()); //固定的群，不能添加成员
	}

	@Override
    public boolean quit(String strKey) {
		throw (new ClassCastException());
	}

	@Override
    public boolean transfer(String strKey, long newManager) {
		throw (new ClassCastException());
	}

	@Override
    public boolean setPermission(String strKey, int p) {
		throw (new ClassCastException());
	}

	
	@Override
    public boolean setPermissionByDB(int p)
	{
		throw (new ClassCastException());
	}
	
	/**
	 * Because this throws, the inherited getPermissionDescription throws as well for class groups.
	 */
	@Override
	public int getPermission() {
		throw (new ClassCastException());
	}

	@Override
	public boolean setIntroduction(String strKey, String strIntro) {
		throw (new ClassCastException());
	}

	@Override
	public boolean setIntroductionByDB(String strIntro) {
		throw (new ClassCastException());
	}
	

	@Override
	public boolean setNotice(String strKey, String strAnnouncement) {
		throw (new ClassCastException());
	}

	@Override
	public boolean setNoticeByDB(String strAnnouncement) {
		throw (new ClassCastException());
	}

	@Override
    public boolean loadGroup() {
		throw (new ClassCastException());
	}

	@Override
	public boolean synGroup() {
		throw (new ClassCastException());
	}
}

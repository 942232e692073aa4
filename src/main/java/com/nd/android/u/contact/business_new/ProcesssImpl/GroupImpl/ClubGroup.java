/*
 * Club group whose creator id is found among stored relations and cached, and which can be
 * reloaded from the server into the local database. Removing members goes through the base
 * deletion first; if the current user is among those removed, the group row, chat login, notify
 * setting and observers are updated in that order. Joining, transferring and most editing
 * operations throw ClassCastException.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 社团实现
 */
public class ClubGroup extends AbsGroup {
	private static final long serialVersionUID = 8513492590721395492L;	
	
	public ClubGroup(long gid)
	{
		super(gid);
		setType(CLUBGROUP);
	}

	@Override
    public long getCreatorID()
	{
		// A creator id of 0 means "not yet found", so the database is queried again until a
		// positive id turns up.
		if (creatorID > 0)
			return creatorID;
		
		creatorID = getCreatorIDByDB();
		return creatorID;
	}
	
	private long getCreatorIDByDB()
	{
	    if (gid <= 0)
			return 0;
		
		long CreatorFid = 0;
		// Relations are fetched with type argument 1, and the first one whose grade equals
		// USERTYPE_CREATOR (3) gives the creator; 0 is returned when there is none.
		ArrayList<OapGroupRelation> listGr = (ArrayList<OapGroupRelation>) ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 1);
		if (listGr == null || listGr.size() <= 0)
			return CreatorFid;
		
		for (int i = 0; i < listGr.size(); ++i)
		{
			OapGroupRelation rd = listGr.get(i);
			if (rd.getGrade() == USERTYPE_CREATOR)
			{
				CreatorFid = rd.getFid();
				break;
			}
		}
		return CreatorFid;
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
		throw (new ClassCastException());
	}

	@Override
	public boolean delMember(String strKey, Iterator<Long> it) {
		throw (new ClassCastException());
	}

	@Override
	public boolean delMemberByDB(Iterator<Long> it) {
		boolean bRet = false;
		// An empty iterator returns false with no deletion and no notification.
		if (!it.hasNext()) {
		    return bRet;
		}
		
		// The ids are copied because they are walked twice: once by the base deletion, and once to
		// check for the current user.
		ArrayList<Long> list = new ArrayList<Long>();
		while (it.hasNext()) {
			Long fid = it.next();
			list.add(fid) ;
		}
		
		Iterator<Long> itr = list.iterator();
		bRet = super.delMemberByDB(itr);  //调用基类方法，把成员关系都删除了
		if (bRet)  //删除成员关系成功后，再删除群
		{
			Iterator<Long> itrNew = list.iterator();
			while (itrNew.hasNext())
			{
				Long fid = itrNew.next();
				// Only when the logged-in user's own id was removed is the whole group dropped
				// locally; removing other members changes only relations.
				if(fid == ApplicationVariable.INSTANCE.getOapUid())
				{
					// The group row is deleted first, then the chat module leaves the group, the
					// per-user notify setting is cleared and a delete-state event is published
					// with this instance.
					ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid); 
					
					ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(getGroupKey(),
							getChatGroupType(), true);
					clearMsgNofifyType();
					GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_DEL, gid, this);
				}
			}
		}
		return bRet;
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
		boolean bRet = false;
		// Requires both a logged-in user and a positive gid; otherwise returns false before any
		// network call.
		if (ApplicationVariable.INSTANCE.getOapUid() <= 0 || gid <= 0)
			return false;
		try {
			JSONObject json = ContactOapComFactory.getInstance().getOapGroupCom().getSupportGroupInfo(gid);
			// The server JSON is parsed into a group row tagged with the current user's id and
			// inserted into the local database.
			OapGroup gTemp = new OapGroup(json);
			gTemp.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(gTemp);
			
			// Member relations are fetched next, so the cached fields below must be reset for
			// readers to pick up the new data.
			SynOapGroupPro.getInstance().getGroupMember(gid);
			
			// Emptying name, the member cache and creatorID makes getName, getMember and
			// getCreatorID reload from the database.
			name = "";
			listMember.clear();
			creatorID = 0;
			bRet = true;
		} catch (Exception e) {
			// 加载失败，返回false
		}
		return bRet;
	}

	@Override
	public boolean synGroup() {
		throw (new ClassCastException());
	}
}

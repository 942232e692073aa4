/*
 * Models a discussion group whose member list and notice fields are refreshed by a data observer
 * registered in the constructor. Adding members calls the discussion service and then sends an IMS
 * notice, while removals and notice changes are sent as IMS commands. Quitting calls the
 * discussion service and, on success, deletes the local group and relation rows and notifies state
 * observers. loadGroup stores fetched group info and members in the database and clears the
 * in-memory fields, and synGroup runs it on a new thread. Manager, permission, introduction and
 * transfer operations are unsupported.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import android.text.TextUtils;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.com.OapDiscussionCom;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DiscussionGroup extends AbsGroup {
	
	private static final long serialVersionUID = -5994948880035778680L;

	@Override
	public boolean synGroup() {
		// Runs loadGroup on a background thread and returns true without waiting, so the result
		// says nothing about whether loading succeeded.
		new Thread(new Runnable(){
			@Override
			public void run(){
				loadGroup();
			}
		}).start();
		return true;
	}
	
	@Override
	public boolean loadGroup() {
		
		boolean result = false;
		// Requires both a positive logged-in oap uid and a positive gid; otherwise nothing is
		// fetched and false is returned.
		if(ApplicationVariable.INSTANCE.getOapUid() > 0 && this.gid > 0){
			try {
				//保存群信息
				OapGroup gTemp = ContactOapComFactory.getInstance().getOapDiscussionCom().getDiscussionInfo(gid);
				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(gTemp);

				//保存群成员
				SynOapGroupPro.getInstance().getDiscussionMember(gid);
				
				// Once the database is refreshed, the in-memory announcement, members and name are
				// cleared. Members and notice are reloaded from the database by the observer when
				// change events arrive.
				this.announcement = "";
				this.listMember.clear();
				this.name = "";
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	public DiscussionGroup(long gid){
		super(gid);
		this.setType(DISCUSSIONGROUP);
	    // The observer ignores events for other gids. A member change reloads listMember from the
	    // database, and a notice change re-reads the group row, using an empty announcement when
	    // the row is missing.
	    this.obsData = new IGroupDataObserver(){
			@Override
			public void onDataChanged(int nType, long gidin) {
				if(getGID() == gidin){
					switch(nType){
					case IGroupDataObserver.DATA_CHANGETYPE_MEMBER:
						listMember = getMemberByDB();
						break;
					case IGroupDataObserver.DATA_CHANGETYPE_NOTICE:
						group = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(getGID());
						if(group == null){
							announcement = "";
						}else{
							announcement = group.getNotice();
						}
						break;
					}
				}
			}
	    };
	    this.addGroupDataObserver(this.obsData);
	}
	
	@Override   
    protected void finalize() throws Throwable {   
	    // Unregisters the observer added in the constructor and drops the reference so this runs
	    // at most once.
	    super.finalize();   
	    if(this.obsData != null){
	    	this.removeGroupDataObserver(this.obsData);
			this.obsData = null;
	    }
	}
	
	@Override
	public void initGroup(JSONObject obj) {
		super.initGroup(obj);
	}
	
	@Override
	public Iterator<OapUser> getMember() {
		return super.getMember();
	}

	@Override
	public boolean addMember(String strKey, Iterator<Long> uids) {
		
		
		boolean result = false;
		if(this.gid <= 0)
			return result;
		try{
			//添加群成员
			ArrayList<Long> list = new ArrayList<Long>();
			while(uids.hasNext()){
				Long id = uids.next();
				list.add(id);
			}

			//发送加人PTC消息
			long[] newIDs = new long[list.size()];
			for (int i=0; i<list.size(); ++i){
				newIDs[i] = list.get(i);
			}
			
			//调讨论组接口
			ContactOapComFactory.getInstance().getOapDiscussionCom().addDisscussion(gid, list);
			//发送IMS消息通知
			String imsResult = ContactCallOtherModel.ChatEntry.ImsGroupAddMember(getChatGroupType(), getGroupKey(), newIDs);
			// Success is judged only by the IMS call returning a non-empty string.
			result = TextUtils.isEmpty(imsResult) == false;
		}catch(Exception e){
			return result;
		}
		return result;
	}

	@Override
	public boolean delMember(String strKey, Iterator<Long> uids) {
		boolean result = false;
		if(this.gid <= 0)
			return result;
		
		//逐个发送删除成员命令
		if(uids.hasNext()){
			while (uids.hasNext()) {
				long uid = uids.next();
				ContactCallOtherModel.ChatEntry.ImsSendGroupCommandSendDeleteGroupMemeber(this.gid, uid);
			}
			result = true;
		}
		return result;
		
	}
	
	@Override
	public boolean quit(String strKey) {
		boolean result = false;
		if(this.gid <= 0)
			return result;
		try {
			OapDiscussionCom discussionCom = new OapDiscussionCom();
			// Only the current user's uid is sent to the discussion service.
			boolean bOk = discussionCom.quitDisscusion(gid, new long[]{ApplicationVariable.INSTANCE.getOapUid()});
			if(bOk == false){
				result = false;
			}else{
				ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid);
				ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(gid);
				ContactCallOtherModel.ChatEntry.ImsSendGroupCommandQuitGroup(getChatGroupType(), gid);
				GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_DEL, gid, this);
				
				result = true;
			}
		} catch (HttpException e) {
		}
		return result;
	}

	@Override
	public boolean setIntroduction(String strKey, String intro) {
		// Introductions are unsupported for discussion groups, so both the key-based and the
		// database setters throw.
		throw new ClassCastException("Discussion Group cann't set introduction");
	}
	
	@Override
	public boolean setIntroductionByDB(String intro) {
		throw new ClassCastException("Discussion Group cann't set introduction");
	}

	//从本地数据库删除
	@Override
	public boolean delMemberByDB(Iterator<Long> uids) {
		boolean result = false;
		if(uids.hasNext()){
			// The ids are copied so they can be walked twice: once by the base-class delete and
			// again to look for the current user.
			ArrayList<Long> list = new ArrayList<Long>();
			while (uids.hasNext()) {
				Long id = uids.next();
				list.add(id);
			}
			
			Iterator<Long> itr = list.iterator();
			boolean bOK = super.delMemberByDB(itr);
			if(bOK){
				itr = list.iterator();
				while(itr.hasNext()){
					Long id = itr.next();
					// If the current user was removed, the group is treated as left. Its row is
					// deleted by gid and type, the fixed-group login is ended, notify settings are
					// cleared and observers get a delete-state event.
					if(id == ApplicationVariable.INSTANCE.getOapUid()){
						ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, getType());
						ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(getGroupKey(), getChatGroupType(), true);
						clearMsgNofifyType();
						//通知界面退群成功，刷新联系人
						GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_DEL, this.gid, this);
					}
				}
				// True means the base delete succeeded, whether or not the current user was among
				// the ids.
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean isManager(long uid) {//讨论组由消息发出者控制，群主角色除去
		return false;
	}
	
	@Override
	public Iterator<OapUser> getManagerList(){//讨论组由消息发出者控制，群主角色除去
		return null;
	}
	
	@Override
	public boolean setNotice(String strKey, String notice) {
		boolean result = false;
		if(this.gid > 0){
			//发送修改请求
			//讨论组也用 ImsSendModifyGroupNotice
			String imsResult = ContactCallOtherModel.ChatEntry.ImsSendModifyGroupNotice(this.gid, ChatGroup.getDiscussionGroupType(), notice);
			result = TextUtils.isEmpty(imsResult) == false;
		}
		return result;
	}
	
	@Override
	public boolean setPermission(String strKey, int perm) {
		throw new ClassCastException("Discussion Group cann't setPermission");
	}
	
	@Override
	public boolean setPermissionByDB(int perm) {
		throw new ClassCastException("Discussion Group cann't setPermission");
	}
	
	@Override
	public int getPermission() {
		throw new ClassCastException("Discussion Group cann't getPermission");
	}

	@Override
	public boolean transfer(String strKey, long uid) {
		throw new ClassCastException("Discussion Group cann't transfer");
	}
}

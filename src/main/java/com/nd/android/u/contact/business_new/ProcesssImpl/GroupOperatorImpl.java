/*
 * Coordinates a user's group data across a pluggable loader, a process-wide group cache, the local
 * database and the remote group service. refresh decides from the server's group update time
 * whether to reload through the loader, then publishes numeric load states through the
 * GroupSubjectImpl singleton. The constructor registers two observers on that singleton: one keeps
 * GroupCacheManager in step with group add and delete events, the other re-reads the loader's
 * category list after a load. setGroupLoader must be called before refresh, getGroupCategory or
 * getGroupList return anything useful. Group and discussion creation write to the server first,
 * then the database, cache and chat login.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupLoadObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.ClassGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.ClubGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DepartGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DiscussionGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.GroupCacheManager;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.NormalGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.com.OapDiscussionCom;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GroupOperatorImpl implements IGroupOperator{
	/**
	 * Source of group categories; while null, refresh fails straight away and category lookups
	 * return null.
	 */
	private IGroupLoader gLoader=null;
	/**
	 * Last category list taken from the loader; getGroupCategory replaces it on every call, and
	 * clearAllGroup and clearGroupCache empty it in place.
	 */
	private List<OapGroupCatagory> listCatagory=null;
	private IGroupStateObserver obsState=null;
	private IGroupLoadObserver obsLoad=null;
	/**
	 * Both observers go to the GroupSubjectImpl singleton, so each instance adds another pair of
	 * listeners for the whole process.
	 */
	public GroupOperatorImpl(){
		//观察自己群状态,维护全局群列表
		obsState=new IGroupStateObserver() {
			@Override
			public void onStateChanged(int Type, long gid, IGroup gBase) {
				switch(Type){
				// A delete event evicts the group so getGroup falls back to the database for that
				// gid.
				case IGroupStateObserver.STATE_TYPE_DEL:
					//清除掉已经删除的群缓存
					GroupCacheManager gMgr=GroupCacheManager.getInstance();
					gMgr.delGroup(gid);
					break;
				// An add event caches the IGroup sent with the event; createGroup and
				// createDiscussion rely on this to make their new group visible to getGroup at
				// once.
				case IGroupStateObserver.STATE_TYPE_ADD:
					//添加刚创建新的群的缓存
					gMgr=GroupCacheManager.getInstance();
					gMgr.addGroup(gid, gBase);
					break;
				default:
					break;
				}
			}
		};
		this.addGroupStateObserver(obsState);
		//观察群载入,维护群分类列表
		obsLoad=new IGroupLoadObserver() {

			@Override
			public void onLoadStateChanged(long uid, int nType) {
				// Only load states for the signed-in user with code 3001 update the list; other
				// users' events and other codes are ignored.
				if(uid==ApplicationVariable.INSTANCE.getOapUid()&&nType==3001){
					// replaced, not emptied: a list being read on another thread stays whole
					// This assumes gLoader is set, because refresh only sends 3001 after a
					// successful gLoader.loadGroup.
					listCatagory=gLoader.getGroupCatagory();
				}
			}
		};
		this.addGroupLoadObserver(obsLoad);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(obsState!=null){
			this.removeGroupStateObserver(obsState);
		}
		
	}
	@Override
	public boolean refresh(long uid,boolean forceLoad) {
		boolean retValue=false;
		// With no loader, the obtain flag becomes 2 and no load state is published.
		if(gLoader==null){
			SysParam.getInstance().setObtainGroup(2);
			return false;
		}else{
			//判断本地数据库群是否已经更新
			JSONObject contact_info = null;
			try {
				contact_info = ContactOapComFactory.getInstance().getOapUserCom().getUserInfoUpdate();
			} catch (Exception e) {
				//获取更新失败
				SysParam.getInstance().setObtainGroup(2);
				GroupSubjectImpl.getInstance().notifyLoadState(uid, 3003);
				return false;
			}			
			// The server's group update time is passed to vaildateGroupUpdate, and it is later
			// saved as the stored update time after a successful load.
			long groupUpdateTime = JSONUtils.getLong(contact_info,"group_updatetime" );
			boolean bNeedUpdate = OapGroupPro.getInstance().vaildateGroupUpdate(ApplicationVariable.INSTANCE.getOapUid(),groupUpdateTime);
			// forceLoad reloads even when the update check reports nothing new.
			if(bNeedUpdate || forceLoad){
				try {
					// On a failed or throwing load, 3003 is always sent and 3004 is added only for
					// forced loads; then all local group rows, the cache and the category list are
					// wiped.
					if(!gLoader.loadGroup(uid)){
						//获取更新失败
						SysParam.getInstance().setObtainGroup(2);
						GroupSubjectImpl.getInstance().notifyLoadState(uid, 3003);
						if(forceLoad){
							GroupSubjectImpl.getInstance().notifyLoadState(uid, 3004);
						}
						//加载失败要重置界面信息
						clearAllGroup();
						return retValue;
					}else{
						retValue=true;
					}
				}catch (Exception e) {
					e.printStackTrace();
					SysParam.getInstance().setObtainGroup(2);
					GroupSubjectImpl.getInstance().notifyLoadState(uid, 3003);
					if(forceLoad){
						//加载失败要重置界面信息
						GroupSubjectImpl.getInstance().notifyLoadState(uid, 3004);
					}
					clearAllGroup();
					return retValue;
				}
				//同步接口启动群登陆
				ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
				//设置群组信息更新时间，以免重加载	
				SharedPreferences.Editor share=PreferenceManager.getDefaultSharedPreferences(ApplicationVariable.INSTANCE.applicationContext).edit();
				// The key is built from the signed-in uid, not the uid argument; for signed-in uid
				// 1001 the key is "1001-groupUpdateTime".
				share.putLong(ApplicationVariable.INSTANCE.getOapUid()+"-groupUpdateTime", groupUpdateTime);
				share.commit();
				//群组刷新完成 本地群列表表示数据更新时间 
				DataUpdateManager.getInstance().save("group_update",System.currentTimeMillis());
				
				SysParam.getInstance().setObtainGroup(1);
				// 3001 goes out before the optional 3005, so the constructor's load observer has
				// re-read the categories before listeners of 3005 run.
				GroupSubjectImpl.getInstance().notifyLoadState(uid, 3001);
				if(forceLoad){
					GroupSubjectImpl.getInstance().notifyLoadState(uid, 3005);
				}
				
			}else{
				// No reload is needed: the flag is set as on success, 3002 is sent and the result
				// stays false.
				SysParam.getInstance().setObtainGroup(1);
				GroupSubjectImpl.getInstance().notifyLoadState(uid, 3002);			
			}
			
		}
		return retValue;
	}	
	
	/**
	 * Removes group relations before groups in the database, then empties the in-memory cache and
	 * category list, so nothing stale survives a failed load.
	 */
	private void clearAllGroup(){
		//断网或加载异常
		ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelations();
		ContactDaoFactory.getImpl(OapGroupDao.class).clearGroups();
		GroupCacheManager.getInstance().clear();
		if(listCatagory!=null){
			listCatagory.clear();
		}
	}

	@Override
	public void addGroupLoadObserver(IGroupLoadObserver obs) {
		GroupSubjectImpl.getInstance().addGroupLoadObserver(obs);
	}

	@Override
	public void removeGroupLoadObserver(IGroupLoadObserver obs) {
		GroupSubjectImpl.getInstance().removeGroupLoadObserver(obs);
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
	public void setGroupLoader(IGroupLoader loader) {
		gLoader=loader;
	}

	@Override
	public Iterator<OapGroupCatagory> getGroupCategory() {
		if(gLoader==null){
			return null;
		}else{
			listCatagory=gLoader.getGroupCatagory();
			return listCatagory.iterator();
		}
	}

	@Override
	public Iterator<IGroup> getGroupList(int type) {
		Iterator<OapGroupCatagory> itrCatagory=getGroupCategory();
		if(itrCatagory==null){
			return null;
		}
		while(itrCatagory.hasNext()){
			OapGroupCatagory catagory=itrCatagory.next();
			if(type==catagory.getType()){
				return catagory.getGroupList();
			}
		}
		return null;
	}

	@Override
	public IGroup createGroup(String gname, String intro,int category, int avatar, int joinPerm, int viewPerm) {
		//oap接口创建群
		try {
			JSONObject jsonCreate=ContactOapComFactory.getInstance().getOapGroupCom().createGroup(gname, 2, 1, intro, joinPerm, 0);
			// The new gid comes from the creation response and keys all later local writes and the
			// cache entry.
			long gid=JSONUtils.getLong(jsonCreate, "gid");
			//pro封装下
			final OapGroup group=OapGroupPro.getInstance().createGroup(gid, gname, intro, joinPerm);
			//本地插入自己到本群
			OapGroupRelation ogr=new OapGroupRelation();
			// Inserts the signed-in user into the new group as both uid and fid, with grade 3.
			ogr.setFid(ApplicationVariable.INSTANCE.getOapUid());
			ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ogr.setGid(group.getGid());
			ogr.setGrade(3);
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
			//向服务器登陆这个群接口
			if(ContactStatusUtils.isOnLineIM()){
				ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(),group.getChatGroupType());
			}else{
				ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
				Handler handler=new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(),group.getChatGroupType());
					}
				}, 5000);
			}
			
			//管理添加
			NormalGroup gTemp=new NormalGroup(gid);
			// Published before the server info fetch, so the group is already cached even if that
			// fetch or the insert later throws.
			GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD, gid, gTemp);
			//服务器查询下群信息进行抽象
			JSONObject jsonGroup=ContactOapComFactory.getInstance().getOapGroupCom().getSupportGroupInfo(gid);
			OapGroup gNew=new OapGroup(jsonGroup);
			gNew.setUid(ApplicationVariable.INSTANCE.getOapUid());
			//插入新建群
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(gNew);
			return gTemp;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public IGroup createDiscussion(String gname,Iterator<Long> uids) {
		// An empty name or an empty uid iterator returns null before any server call; otherwise
		// the iterator is used up here.
		if(TextUtils.isEmpty(gname)){
			return null;
		}
		if(!uids.hasNext()){
			return null;
		}
		ArrayList<Long> list=new ArrayList<Long>();
		while(uids.hasNext()){
			list.add(uids.next());
		}
		
		// The primitive array copy feeds ImsGroupAddMember, while the boxed list goes to the
		// server creation call and the relation inserts.
		long newIDs[] = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            newIDs[i] = list.get(i);
        }
		try {
			long gid=new OapDiscussionCom().createDiscussion(gname, list);
			
			// A minimal local row with uid, gid, name and discussion type is saved first, so the
			// group key and chat type used for login can be read from it.
			final OapGroup group=new OapGroup();
			group.setUid(ApplicationVariable.INSTANCE.getOapUid());
			group.setGid(gid);
			group.setGroupname(gname);
			group.setGroupType(OapGroup.DISCUSSIONGROUP);
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
			// One relation row per given uid; the signed-in user gets a row only if its id is in
			// the list.
			for(long fid:list){
				OapGroupRelation ogr=new OapGroupRelation();
				ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
				ogr.setGid(gid);
				ogr.setFid(fid);
				ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
			}

			//向服务器登陆这个群接口并发送添加群人信息
			if(ContactStatusUtils.isOnLineIM()){
				ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(),group.getChatGroupType());
				ContactCallOtherModel.ChatEntry.ImsGroupAddMember(group.getChatGroupType(), group.getGroupKey(), newIDs);
			}else{
				ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
				Handler handler=new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(),group.getChatGroupType());
						ContactCallOtherModel.ChatEntry.ImsGroupAddMember(group.getChatGroupType(), group.getGroupKey(), newIDs);
					}
				}, 5000);
			}
			
			//管理添加
			DiscussionGroup gTemp=new DiscussionGroup(gid);
			GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD, gid, gTemp);
			// Server details for the discussion are inserted after the minimal row for the same
			// gid.
			OapGroup discussionNew = ContactOapComFactory.getInstance().getOapDiscussionCom().getDiscussionInfo(gid);
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(discussionNew);
			return gTemp;
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public int searchGroupByNet(List<OapGroup> listGroup, String supportType,String strKey, int start, int size) throws HttpException {
		return ContactOapComFactory.getInstance().getOapGroupCom().searchGroup(listGroup, supportType, strKey, start, size);
	}
	
	@Override
	public Iterator<IGroup> searchGroupByDB(String strKey) {
		List<IGroup> listGroup=ContactDaoFactory.getImpl(OapGroupDao.class).searchGroupByKey(strKey);
		return listGroup==null?null:listGroup.iterator();
	}
	
	@Override
	public IGroup getGroup(long gid) {
		// Ids of zero or below are rejected before touching cache or database.
		if(gid<=0){
			return null;
		}
		//先查询缓存
		GroupCacheManager groupMgr=GroupCacheManager.getInstance();
		//根据群ID查询群信息
		IGroup gTemp=null;
		if(groupMgr.hasGroup(gid)){
			gTemp=groupMgr.getGroup(gid);
		}else{
			// On a cache miss, the database row's group type selects the IGroup subclass, which is
			// then cached under gid.
			OapGroup group=ContactDaoFactory.getImpl(OapGroupDao.class).findAvailGroupByGUid(gid);
			if(group==null||group.getGid()<=0){
				return null;
			}
			gTemp=null;
			switch (group.getGroupType()) {
			case OapGroup.NORMALGROUP:
				gTemp=new NormalGroup(group.getGid());
				groupMgr.addGroup(gid, gTemp);
				break;
			case OapGroup.DEPARTGROUP:
				gTemp=new DepartGroup(group.getGid());
				groupMgr.addGroup(gid, gTemp);
				break;
			case OapGroup.CLASSGROUP:
				gTemp=new ClassGroup(group.getGid());
				groupMgr.addGroup(gid, gTemp);
				break;
			case OapGroup.DISCUSSIONGROUP:
				gTemp=new DiscussionGroup(group.getGid());
				groupMgr.addGroup(gid, gTemp);
				break;
			case OapGroup.CLUBGROUP:
				gTemp=new ClubGroup(group.getGid());
				groupMgr.addGroup(gid, gTemp);
				break;
			// An unknown type returns null and is not cached, so every later call for that gid
			// queries the database again.
			default:
				gTemp=null;
				break;
			}
		}
		return gTemp;
	}

	@Override
	public int getCommonMsgNotifyType() {
		return GroupPermissionManager.getCommonGroupSetType();
	}
	
	@Override
	public void setCommonMsgNotifyType(int nType, int nFlagOnlySetPara){
		GroupPermissionManager.saveCommonGroupSetType(nType);
		
		// nType 0, or nFlagOnlySetPara 3, updates only the database; for example (2, 3) stays
		// database-only while (2, 1) calls setMsgNotifyType on every group.
		if(nType==0){	//只能设置个数据库的
			setAllGroupMsgNotifyTypeByDB(nType);
		}else{
		
			if(nFlagOnlySetPara==3){
				setAllGroupMsgNotifyTypeByDB(nType);
			}else{
				setAllGroupMsgNotifyType(nType);
			}
		}
	}
	
	/**
	 * Walks every category and group from getGroupCategory, skipping null categories, iterators
	 * and groups; nothing happens when there is no loader.
	 */
	private void setAllGroupMsgNotifyTypeByDB(int nType){
		
		Iterator<OapGroupCatagory> itrCatagory=getGroupCategory();
		
		if(itrCatagory!=null){
			while(itrCatagory.hasNext()){
				OapGroupCatagory catagory=itrCatagory.next();
				
				if(catagory!=null){
					Iterator<IGroup> itrGroup=catagory.getGroupList();
					
					if(itrGroup!=null){
						while(itrGroup.hasNext()){
							IGroup group=itrGroup.next();
							
							if(group!=null){
								group.setMsgNotifyTypeByDB(nType);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as the database-only variant, but calls setMsgNotifyType with the same key for
	 * every group.
	 */
	private void setAllGroupMsgNotifyType(int nType){
		
		Iterator<OapGroupCatagory> itrCatagory=getGroupCategory();
		
		if(itrCatagory!=null){
			String strKey="";
			
			while(itrCatagory.hasNext()){
				OapGroupCatagory catagory=itrCatagory.next();
				
				if(catagory!=null){
					Iterator<IGroup> itrGroup=catagory.getGroupList();
					
					if(itrGroup!=null){
						while(itrGroup.hasNext()){
							IGroup group=itrGroup.next();
							
							if(group!=null){
								group.setMsgNotifyType(strKey,nType);
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void clearGroupCache(){
		
		GroupCacheManager.getInstance().clear();
		
		if(listCatagory!=null){
			listCatagory.clear();
		}
	}
	
	@Override
	public OapGroup findGroupByDB(long gid) {
		OapGroup g = ContactDaoFactory.getImpl(OapGroupDao.class).findTempGroup(gid);
		// A row whose gid is 0 counts as not found, the same as a null result.
		if(g==null||g.getGid()==0){
			return null;
		}
		return g;
	}
}

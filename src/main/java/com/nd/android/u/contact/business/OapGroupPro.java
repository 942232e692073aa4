/*
 * Keeps the in-memory group lists held by GroupVariable, the group and membership tables reached
 * through ContactDaoFactory, the per-group message settings and the chat module's group logins in
 * step as group events arrive from the server or from local actions. Most handlers find a group by
 * gid in the normal-group or discussion list, change the group or its member relations, write the
 * change through the DAOs and then notify listeners by a SendBroadcastMsg broadcast or an EventBus
 * "GROUP_CHANGE" post. Member lists are loaded on demand by getGroupMemberList, which also caches
 * them on the group, so code reading getGMemberList afterwards depends on it having run. The class
 * holds no state of its own beyond its singleton; several handlers fetch a missing group through
 * GroupCacheManager and finish their work in its callback.
 */
package com.nd.android.u.contact.business;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.cache.ProfileGroupCallback;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.com.COapRequestProcessImpl;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dataStructure.OapGroups;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OapGroupPro {
	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static OapGroupPro instance = new OapGroupPro();
	
	private OapGroupPro(){
		
	}
	
	public static OapGroupPro getInstance(){
		return instance;
	}
	
	//个人设置 分组勿扰
	
	public void switchReceiveGroupMsg(int m_iPermission,int msetGroupPara){
		// Permission 0 always wins and goes to setUnReceiveGroupMsg; otherwise a para of 3 selects
		// setGroupPara and any other value selects setReceiveGroupMsg, the only branch that also
		// tells the chat module to receive each group's messages.
		if(m_iPermission == 0){
			setUnReceiveGroupMsg(m_iPermission);
		}else if(msetGroupPara == 3){
			setGroupPara(m_iPermission);
		}else {
			setReceiveGroupMsg(m_iPermission);
		}
	}	
	
	//自定义设置 分组勿扰
	
	public void setGroupPara(int m_iPermission){
		// Stores the same permission on every group of the normal, discussion, department and
		// class lists in that order; a null list is skipped. Behaves the same as
		// setUnReceiveGroupMsg.
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getDiscussionGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getDepartGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getClassGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
	}
	
	/**
	 * 设置群组消息接收
	 */
	
	public void setReceiveGroupMsg(int m_iPermission){
		// Besides saving the permission per group, passes each group's key and chat type to the
		// chat entry so receiving is switched on there too.
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
				ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(group.getGroupKey(), group.getChatGroupType());
			}
		}
		
		list = GroupVariable.getInstance().getDiscussionGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
				ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(group.getGroupKey(), group.getChatGroupType());
			}
		}
		
		list = GroupVariable.getInstance().getDepartGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
				ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(group.getGroupKey(), group.getChatGroupType());
			}
		}
		
		list = GroupVariable.getInstance().getClassGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
				ContactCallOtherModel.ChatEntry.GroupLoginManagerMASK2ReceiveLogRecGroup(group.getGroupKey(), group.getChatGroupType());
			}
		}
	}
	
	public void setUnReceiveGroupMsg(int m_iPermission){
		// Only saves the permission on each group; unlike setReceiveGroupMsg it makes no
		// chat-module call.
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getDiscussionGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getDepartGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
		
		list = GroupVariable.getInstance().getClassGroupList();
		if(list != null){
			for(OapGroup group: list){
				GroupPermissionManager.saveFixGroupSetType(group, m_iPermission);
			}
		}
	}

    //群基础信息变更通知
	
	public void groupInfoChange(String gidStr,String jsonStr){
		// Both arguments are required; with either null nothing is updated and no broadcast is
		// sent.
		if(gidStr == null || jsonStr == null){
			return;
		}
		String notice = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			long gid = Long.valueOf(gidStr);
			String introduction = null;
			String gname = null;
			// -1 and null mark fields absent from the JSON, so only keys present in the message
			// overwrite the stored group; e.g. {"gname":"A"} renames the group and leaves notice,
			// introduction and joinperm as they were.
			int joinperm = -1;
			if(json.has("notice")){
				notice = JSONUtils.getString(json, "notice");
			}
			if(json.has("introduction")){
				introduction = JSONUtils.getString(json, "introduction");
			}
			if(json.has("gname")){
				gname = JSONUtils.getString(json, "gname");
			}
			if(json.has("joinperm")){
				joinperm = json.getInt("joinperm");
			}
			
			// Only the normal-group list is searched; the first group with the gid is updated in
			// memory and in the database, then the loop stops.
			List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
			if(list != null){
				for(OapGroup group : list){
					if(group.getGid() == gid ){
						if(notice != null){
							group.setNotice(notice);
						}
						
						if(introduction != null){
							group.setIntroduction(introduction);
						}
						
						if(gname != null){
							group.setGroupname(gname);
						}
						
						if(joinperm != -1){
							group.setJoinperm(joinperm);
						}
						
						ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(group);
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(RuntimeException e){
			e.printStackTrace();
		}
		// Sent on every path past the null check, even after a parse failure; notice is null
		// unless the JSON carried one.
		SendBroadcastMsg.getInstance().sendGroupInfoChange(notice);
	}
	
	
	public String groupAuthUpdateFromIMS(String gidStr,long uid,int role){
		String result = null;
		// Returns null without changes when gidStr is null; a non-numeric gidStr throws from
		// Long.valueOf since nothing here catches it.
		if(gidStr == null){
			return result;
		}
		long gid = Long.valueOf(gidStr);
		OapGroup groupTemp = null;
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group:list){
				if(group.getGid() == gid){
					// Reloads the members from storage and caches them on the group, so
					// getGMemberList below reflects the database; groups with no members are left
					// alone.
					int size = getGroupMemberList(group).size();
					if(size > 0){
						groupTemp = group;
						for(OapGroupRelation ogr :group.getGMemberList()){
							if(ogr.getFid() == uid){
								// Server roles map to stored grades: 2 to 0, 8 to 2 and 16 to 3;
								// any other role leaves the grade as it is, but the relation is
								// still written back.
								switch(role){
								case 2://普通成员
									ogr.setGrade(0);
									break;
								case 8://管理员
									ogr.setGrade(2);
									break;
								case 16://所有者
									ogr.setGrade(3);
									group.setCreatorid(uid);
									group.setManager(ogr);
									break;
								}
								
								ContactDaoFactory.getImpl(OapGroupRelationDao.class).updateGroupRelation(ogr);
							}else{
								// When someone becomes owner, any other member still at grade 3 is
								// demoted to 0 so only one owner remains; e.g. old owner A and new
								// owner B: B gets 3 and A drops to 0.
								if(ogr.getGrade() == 3 && role == 16){//将之前群主变为普通成员
									ogr.setGrade(0);
									ContactDaoFactory.getImpl(OapGroupRelationDao.class).updateGroupRelation(ogr);
								}
							}
						}
					}
				}
			}
		}
		
		// A message is built only when the change concerns the signed-in user and a matching group
		// with members was found; otherwise listeners are told to refresh and null is returned.
		// Roles other than 2, 8 and 16 give null even for the signed-in user.
		if(uid == ApplicationVariable.INSTANCE.getOapUid() && groupTemp != null){
			switch(role){
			case 2://普通成员
				result = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_not_be_group_manager),groupTemp.getGroupName(),groupTemp.getGid());
				break;
			case 8://管理员
				result = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_r_group_manager_now),groupTemp.getGroupName(),groupTemp.getGid());
				break;
			case 16://所有者
				result = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_r_group_leader),groupTemp.getGroupName(),groupTemp.getGid());
				break;
			}
		}else{
			SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
		}
		return result;
	}
	public List<OapGroupRelation> getGroupMemberList(OapGroup group){
		List<OapGroupRelation> gmemberLst = null;
		if(group != null){
			// Normal, discussion and club groups read their relations from the relation table;
			// department and class groups have their members filled by DepartGroupPro into a fresh
			// list, the class case picking the call by the configured product.
			switch(group.getGroupType()){
			case OapGroup.NORMALGROUP:
			case OapGroup.DISCUSSIONGROUP:
			case OapGroup.CLUBGROUP:
				gmemberLst = ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(group.getGid(), 0);
				break;
			case OapGroup.DEPARTGROUP:
				gmemberLst = new ArrayList<OapGroupRelation>();
				DepartGroupPro.getInstance().getDepartGroupMember(group.getGid(), group.getDeptId(), gmemberLst);
				break;
			case OapGroup.CLASSGROUP:
				gmemberLst = new ArrayList<OapGroupRelation>();
				
				
				if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP){
					DepartGroupPro.getInstance().getClassGroupMember(group.getClassid(), group.getCategory(),gmemberLst);
				}else{
					DepartGroupPro.getInstance().getXYClassGroupMember(group.getGid(), group.getClassid(), gmemberLst);
				}
				break;
			}
			// An unlisted type or a DAO returning null ends with an empty list, so a non-null
			// group always gets a non-null result; only a null group returns null.
			if(gmemberLst == null){
				gmemberLst = new ArrayList<OapGroupRelation>();
			}
			// Caches the list on the group for later getGMemberList reads; the cast requires that
			// the DAO return an ArrayList.
			group.setGMemberList((ArrayList<OapGroupRelation>) gmemberLst);
		}
		return gmemberLst;
	}
	
	public void groupAddMemberFromIMS(String gidStr,int grouptype,long optUid,long uid){
		if(gidStr == null){
			return;
		}
		long gid = Long.valueOf(gidStr);
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		
		// A uid other than the signed-in user and non-zero means someone else joined; a uid equal
		// to it or 0 takes the self-join path below.
		if(uid != ApplicationVariable.INSTANCE.getOapUid() && uid != 0){//其他人进群 
			if(list != null && uid != ApplicationVariable.INSTANCE.getOapUid()){
				for(OapGroup group:list){
					if(group.getGid() == gid ){
						// One relation row is inserted for each normal-group entry with the gid;
						// the row belongs to the signed-in user and points at the new member
						// through fid.
						OapGroupRelation ogr = new OapGroupRelation();
						ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
						ogr.setGid(gid);
						ogr.setFid(uid);
						// Requests the new member from the user cache; the returned user is not
						// used here.
						UserCacheManager.getInstance().getUser(uid);
						ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
						SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
					}
				}
			}
		}else{//自身进群
			long uid1 = uid;
			// Uses the stored group when one exists; otherwise the group is fetched through
			// GroupCacheManager and joined when its callback delivers it, so the join can finish
			// after this method has returned.
			OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
			if(group != null && group.getGid() == gid){
				joinGroupBySelf(group, uid, gid);
			}else{
				GroupCacheManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
					@Override
					public void refresh(OapGroup group) {
						joinGroupBySelf(group, uid1, gid);
					}
				});
			}
		}
	}
	
	private void joinGroupBySelf(OapGroup group,long uid,long gid){
		// Flag 0 and the owning uid are set before the duplicate check, so they change the object
		// even when it is already listed.
		group.setFalg(0);
		group.setUid(uid);
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		// contains relies on OapGroup equality; a group already listed gets no second database
		// row, relation, broadcast or chat login.
		if(list != null  && !list.contains(group)){
			list.add(group);
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
			OapGroupRelation ogr = new OapGroupRelation();
			ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ogr.setGid(gid);
			ogr.setFid(uid);
			UserCacheManager.getInstance().getUser(uid);
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
			SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
			ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(), group.getGroupType());
		}
	}
	
	public String groupDeleteMemberFromIMS(String gidStr,int groupType,long optUid,long uid){
		if(gidStr == null){
			return null;
		}
		String result = null;
		long gid = Long.valueOf(gidStr);
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			// The signed-in user leaving, whether removed or by choice, drops the whole group
			// locally; another member leaving only drops that member's relation.
			if(uid == ApplicationVariable.INSTANCE.getOapUid()){//自身被踢群 或者自动退群
				for(OapGroup group:list){
					if(group.getGid() == gid ){
						if(list.contains(group)){
							// The break right after this removal ends the for-each before it can
							// continue over the changed list.
							list.remove(group);
						}
						// The group row is first marked unavailable; only if that update reports
						// failure is the row deleted outright.
						if(!ContactDaoFactory.getImpl(OapGroupDao.class).updatetUnavailGroup(gid, 0)){
							ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, 0);
						}
						ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(ApplicationVariable.INSTANCE.getOapUid(), gid);
						// DEL_MEMBER is returned only in this branch; every other path returns
						// null.
						result = "DEL_MEMBER";
						break;
					}
				}
			}else{
				for(OapGroup group:list){
					if(group.getGid() == gid ){
						OapGroupRelation ogr = new OapGroupRelation();
						ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
						ogr.setGid(gid);
						ogr.setFid(uid);
						ogr.setType(OapGroupRelation.GROUPMEMBER);
						// Deletes the leaving member's relation and broadcasts; the relation
						// object built above is not passed on. There is no break, so each list
						// entry with the gid repeats this.
						ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(uid, gid);
						SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Linear search of the normal-group list only; returns the first match, or null when there is
	 * none or the list is null.
	 */
	public OapGroup getOapGroup(long gid){
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group:list){
				if(group.getGid() == gid ){
					return group;
				}
			}
		}
		return null;
	}
	
	public void groupDismessed(long gid,int grouptype){
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			// Matches are collected and removed after the loop, since removing from list while the
			// for-each walks it would make the iteration fail.
			List<OapGroup> mdelList = new ArrayList<OapGroup>();
			for(OapGroup group:list){
				if(group.getGid() == gid ){
					if(list.contains(group)){
						mdelList.add(group);
					}
					if(!ContactDaoFactory.getImpl(OapGroupDao.class).updatetUnavailGroup(gid, 0)){
						ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, 0);
					}
					ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(ApplicationVariable.INSTANCE.getOapUid(), gid);
					// Runs in this order: storage updated, removal broadcast sent, chat logout for
					// the given type, and finally the saved message setting keyed by the gid
					// string dropped.
					SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
					ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(gid+"", grouptype,true);
					GroupPermissionManager.removeFixGroupSetType(gid+"");
					break;
				}
			}
			if(list != null && mdelList.size() > 0){
				list.removeAll(mdelList);
			}
		}
	}
	
	public void transferGroup(long gid,long uid){
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			for(OapGroup group:list){
				if(group.getGid() == gid ){
					// Creator is set and the cached manager cleared before the members are
					// reloaded, so the group row written below already carries the new creator.
					group.setCreatorid(uid);
					group.setManager(null);
					List<OapGroupRelation> gmemberLst = getGroupMemberList(group);
					if(gmemberLst != null){
						group.setCreatorid(uid);
						ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(group);
						for(OapGroupRelation gm:group.getGMemberList()){//更新成员信息
							// The signed-in user is set to grade 1 and the new owner to grade 3;
							// other members keep their grades. Each change is written back one
							// relation at a time.
							if(gm.getFid() == ApplicationVariable.INSTANCE.getOapUid()){//自身
								gm.setGrade(1);
								ContactDaoFactory.getImpl(OapGroupRelationDao.class).updateGroupRelation(gm);
								
							}else if(gm.getFid() == uid){
								gm.setGrade(3);
								ContactDaoFactory.getImpl(OapGroupRelationDao.class).updateGroupRelation(gm);
							}
						}
					}
				}
			}
		}
	}
	
	public void groupUserQuitFromIMS(long gid,long uid){
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			List<OapGroup> mdelList = new ArrayList<OapGroup>();
			for(OapGroup group:list){
				if(group.getGid() == gid ){
					// When the signed-in user quits, the group is queued for removal and dropped
					// from storage, and listeners get the refresh and then the removal broadcast
					// before the chat logout for a normal group.
					if(uid == ApplicationVariable.INSTANCE.getOapUid()){//自身
						if(list.contains(group)){
							mdelList.add(group);
						}
						
						if(!ContactDaoFactory.getImpl(OapGroupDao.class).updatetUnavailGroup(gid, 0)){
							ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, 0);
						}
						ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(uid, gid);
						SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
						SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
						ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(gid+"", ChatGroup.getNormalGroupType(),true);
						break;
					}else{
						// For another user the members are reloaded and the relation is deleted
						// only if the user is among them; the return skips the removal step below,
						// which has nothing queued on this path.
						List<OapGroupRelation> gmemberLst = getGroupMemberList(group);
						if(gmemberLst != null){
							for(OapGroupRelation gm:group.getGMemberList()){
								if(gm.getFid() == uid){
									ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(uid, gid);
									SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
									return;
								}
							}
						}
					}
				}
			}
			if(list != null && mdelList.size() > 0){
				list.removeAll(mdelList);
			}
		}
	}
	
	public boolean vaildateGroupUpdate(long uid,long groupUpdateTime){
		boolean falg = false;
		// The last known group update time is kept per user in default SharedPreferences under the
		// key "<uid>-groupUpdateTime", read as 0 when never saved.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ApplicationVariable.INSTANCE.applicationContext);
		long localTime = settings.getLong(uid+"-groupUpdateTime", 0);
		Log.d("IM", "localTime:"+localTime + " groupUpdateTime:"+groupUpdateTime);
		
		// Any difference, not only a newer server time, asks for an update; e.g. local 500 and
		// server 400 still returns true.
		if(localTime != groupUpdateTime){
			falg = true;
		}
		
		// With matching times an update is still asked for when the database holds no groups of
		// type 0, so an empty local store is refilled.
		if(!falg){
			List<OapGroup> list = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(0);
			if(list == null || list.size() == 0){
				falg = true;
			}
		}
		return falg;
	}
	
	public boolean vaildateMyUpdate(long dbUpdateTime,long myUpdateTime,long friendupdateTime){
		boolean falg = false;
		// Only a changed timestamp triggers the network fetch; equal times return false with no
		// work done.
		if(dbUpdateTime != myUpdateTime){
			try {
				BindUser updateuser = COapRequestProcessImpl.getInstance().getBindUserInfo(ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid());
				ApplicationVariable.INSTANCE.getIUser().getBindUser().updateUser(updateuser);
				ApplicationVariable.INSTANCE.getIUser().getBindUser().setIsgetextinfo(0);
				ContactCallOtherModel.LoginManagerGetBusinessInfo();
				
				// The new update time is set only after the fetch and the in-memory update
				// succeeded, then the whole bind user is forced into the user table; a failure
				// skips this and returns false.
				ApplicationVariable.INSTANCE.getIUser().getBindUser().setUpdatetime(myUpdateTime);
				ContactDaoFactory.getImpl(UserInfoDao.class).forceUpdateUserInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
				falg = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("IM","get userinfo fail");
				// On failure the ext-info flag is still reset to 0, as on the success path.
				ApplicationVariable.INSTANCE.getIUser().getBindUser().setIsgetextinfo(0);
			}
		}
		
		return falg;
	}
	
	
	public boolean vaildateFriendGroupUpdate(long dbUpdateTime,long groupUpdateTime,long uid){
		boolean falg = false;
		// Same pattern as vaildateGroupUpdate but with both times passed in: a mismatch, or no
		// friend groups stored locally, means an update is needed.
		if(dbUpdateTime != groupUpdateTime){
			falg = true;
		}
		
		//本地分组为空时也需要更新
		if(!falg){
			List<OapFriendGroup> list = ContactDaoFactory.getImpl(OapFriendGroupDao.class).searchFriendGroups();
			if(list == null || list.size() == 0){
				falg = true;
			}
		}
		
		return falg;
	}
	
	public List<OapUser> sortGroupMember(AbsGroup group){
		List<OapUser> oapUsers = new ArrayList<OapUser>();
		Iterator<OapUser> tmps = group.getMember();
		Iterator<OapUser> tmps1 = null;
		// Manager lists are read only for types other than department, class and club; for those
		// three tmps1 stays null and every member goes through the plain member pass.
		if(group.getType() != AbsGroup.DEPARTGROUP
				&& group.getType() != AbsGroup.CLASSGROUP && group.getType() != AbsGroup.CLUBGROUP ){
			tmps1 = group.getManagerList();
		}
		long creator = group.getCreatorID();
		// Managers come first in their given order, except the creator, who is inserted at index
		// 0.
		if(tmps1 != null){
			while(tmps1.hasNext()){
				OapUser manager = tmps1.next();
				if(manager.getFid() == creator){
					oapUsers.add(0, manager);
				}else{
					oapUsers.add(manager);
				}
			}
		}
		
		if(tmps != null){
			while(tmps.hasNext()){
				OapUser menber = tmps.next();
				boolean isManager = false;
				if(group.getType() != AbsGroup.DEPARTGROUP
						&& group.getType() != AbsGroup.CLASSGROUP && group.getType() != AbsGroup.CLUBGROUP ){
					// The manager iterator is fetched again for each member because the previous
					// scan used it up.
					tmps1 = group.getManagerList();
				}
				if(tmps1 != null){
					while(tmps1.hasNext()){
						OapUser manager = tmps1.next();
						if(manager.getFid() == menber.getFid()){
							isManager = true;
						}
					}
				}
				// Members already placed as managers are skipped, so nobody appears twice.
				// Example: managers [A, C], creator C, members [A, B, C, D] give [C, A] after the
				// first pass and [C, A, B, D] at the end; with creator D instead the result is [D,
				// A, C, B].
				if(!isManager){
					if(creator == menber.getFid()){
						oapUsers.add(0, menber);
					}else{
						oapUsers.add(menber);
					}
				}
			}
		}
		return oapUsers;
	}
	
	public OapGroup createGroup(long gid,String groupname,String introduction,int joinperm){
		// Builds a normal group with the signed-in user as both owning user and creator, plus a
		// relation giving that user grade 3, the owner grade used elsewhere here.
		OapGroup group = new OapGroup();
		group.setUid(ApplicationVariable.INSTANCE.getOapUid());
		group.setGid(gid);
		group.setGroupType(OapGroup.NORMALGROUP);
		group.setGroupname(groupname);
		group.setCreatorid(ApplicationVariable.INSTANCE.getOapUid());
		group.setJoinperm(joinperm);
		group.setIntroduction(introduction);
		OapGroupRelation ogr = new OapGroupRelation();
		ogr.setFid(ApplicationVariable.INSTANCE.getOapUid());
		ogr.setGid(gid);
		ogr.setGrade(3);
		// Both rows are written before the group joins the in-memory list; the list is used
		// without a null check, so this depends on initEmptyGroups leaving one in place.
		ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
		ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
		GroupVariable.getInstance().initEmptyGroups();
		List<OapGroup> groupsList = GroupVariable.getInstance().getNormalGroupList();
		groupsList.add(group);
		return group;
	}
	
	
	public OapGroup addGroup(OapGroup group){
		// Unlike addDiscussion there is no duplicate check: the group is appended even if an entry
		// with the same gid exists, and the append happens before the null check on group.
		GroupVariable.getInstance().initEmptyGroups();
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		if(list != null){
			list.add(group);
		}
		if(group != null){
			// Saves the group's default message setting and logs it in with the chat module by key
			// and chat group type.
			GroupPermissionManager.saveFixGroupSetType(group);
			ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(), group.getChatGroupType());
		}
		return group;
	}
	
	public OapGroup addDiscussion(OapGroup group){
		if(group != null){
			GroupVariable.getInstance().initEmptyGroups();
			List<OapGroup> list = GroupVariable.getInstance().getDiscussionGroupList();
			if(list != null){
				// An entry with the same gid means the discussion is already known; the given
				// object is returned unlisted, with no setting saved and no chat login made.
				for(OapGroup grouptemp : list){
					if(grouptemp.getGid() == group.getGid()){
						return group;
					}
				}
				list.add(group);
			}
			GroupPermissionManager.saveFixGroupSetType(group);
			ContactCallOtherModel.ChatEntry.groupLoginManagerLoginInitFixGroup(group.getGroupKey(), group.getChatGroupType());
		}
		return group;
	}
	
	public void quitGroup(String gidStr,int groupType,int result){
		// Only result 0 removes the group, through the same path as a dismissal; any other result
		// leaves everything unchanged, as does a gidStr that is not a number.
		if(result == 0){
			try{
				long gid = Long.valueOf(gidStr);
				groupDismessed(gid,groupType);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
	}
	
	public void joinGroupFromIMS(String groupKey,int groupType,final int code){
		// Only code 201 is handled; other codes do nothing. The gid parse is outside any try, so a
		// bad key throws.
		switch(code){
		case 201:
			long gid = Long.valueOf(groupKey);
			GroupCacheManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
				
				@Override
				public void refresh(OapGroup group) {
					// Runs when GroupCacheManager delivers the group: it is stamped with the
					// signed-in user, stored, added through addGroup, and then listeners, EventBus
					// subscribers and the user are notified.
					group.setUid(ApplicationVariable.INSTANCE.getOapUid());
					ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
					OapGroupPro.getInstance().addGroup(group);
					SendBroadcastMsg.getInstance().sendGroupInfoChange("");
					EventBus.getDefault().post("GROUP_CHANGE");
					ToastUtils.display(R.string.add_to_group_success);
				}
			});
			break;
		}
	}
	
	
	public void agreeAddGroupFromIMS(long gid,long fid,int approvalType){
		List<OapGroup> list = GroupVariable.getInstance().getNormalGroupList();
		// A null shared list is replaced by a new empty list that is never stored back, so the
		// checks below still run but the final add stays local to this call.
		if(list == null){
			list = new ArrayList<OapGroup>();
		}
		OapGroup group = null;
		boolean needRefresh = false;
		if(!needRefresh){
			// needRefresh is false here, so the stored group is always looked up; no stored group,
			// or one with gid 0, ends the method.
			group = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
			if(group == null || group.getGid() == 0){
				
				return;
			}
		}
		// Only a group not yet in the list gets its row rewritten and a relation for fid inserted,
		// followed by the refresh broadcast and the GROUP_CHANGE event.
		if(!list.contains(group) && group != null){
			group.setFalg(0);
			group.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
			OapGroupRelation ogr = new OapGroupRelation();
			ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ogr.setFid(fid);
			ogr.setGid(group.getGid());
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
			SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
			EventBus.getDefault().post("GROUP_CHANGE");
		}
		boolean hasGroup = false;
		for(OapGroup groupTemp : list){
			if(groupTemp.getGid() == group.getGid()){
				hasGroup = true;
				break;
			}
		}
		// Appends the group unless an entry with the same gid or an equal object is already there.
		if(!hasGroup && !list.contains(group)){
			list.add(group);
		}
	}
	
	public void agreeAddGroupMemberFromIMS(long gid,long fid,int approvalType){
		// Inserts only the relation for fid; the flag and uid set on the loaded group are not
		// saved by this method. Nothing happens if the group is not stored.
		OapGroup group = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
		if(group != null){
			group.setFalg(0);
			group.setUid(ApplicationVariable.INSTANCE.getOapUid());
			OapGroupRelation ogr = new OapGroupRelation();
			ogr.setUid(ApplicationVariable.INSTANCE.getOapUid());
			ogr.setFid(fid);
			ogr.setGid(group.getGid());
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
		}
	}
	
	public void quitDiscussion(String groupKey,int statusCode){
	}

	public void discussionUserQuitFromIMS(long gid,long uid){
		// When the signed-in user leaves, the discussion row (type 3) and the user's relation are
		// deleted before the in-memory list is touched, so storage is cleared even if the list is
		// missing.
		if(uid == ApplicationVariable.INSTANCE.getOapUid()){
			ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, 3);
			ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(ApplicationVariable.INSTANCE.getOapUid(), gid);
			OapGroups groups = GroupVariable.getInstance().getDiscussionOapGroups();
			if(groups == null || groups == null || groups.getOapGroupList() == null){
				return;
			}
			List<OapGroup> list = groups.getOapGroupList();
			for(OapGroup group : list){
				if(group.getGid() == gid){
					// Removing from the list being iterated is followed directly by break, which
					// stops the for-each before it reads the changed list.
					list.remove(group);
					ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(gid+"", ChatGroup.getDiscussionGroupType(),true);
					SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
					EventBus.getDefault().post("GROUP_CHANGE");
					break;
				}
			}
		}else{
			OapGroups groups = GroupVariable.getInstance().getDiscussionOapGroups();
			if(groups == null || groups == null || groups.getOapGroupList() == null){
				return;
			}
			List<OapGroup> mdelList = new ArrayList<OapGroup>();
			List<OapGroup> list = groups.getOapGroupList();
			for(OapGroup og : list){
				if(og.getGid() == gid){
					// The member count is taken before the leaving user's relation is deleted, so
					// size 2 means only one member is left afterwards.
					List<OapGroupRelation> gmemberLst = getGroupMemberList(og);
					int size = gmemberLst.size();
					for(OapGroupRelation ogr : og.getGMemberList()){
						if(ogr.getFid() == uid){
							ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(uid, gid);
							SendBroadcastMsg.getInstance().sendNotifyGroupMemberRefreshStatus();
							// A two-member discussion is dissolved locally: e.g. members [me, X]
							// and X leaves, so the discussion row and the signed-in user's
							// relation are deleted and the group is queued for removal, with
							// logout and broadcasts.
							if(size == 2){
								ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroup(gid, 3);
								ContactDaoFactory.getImpl(OapGroupRelationDao.class).deleteGroupRelation(ApplicationVariable.INSTANCE.getOapUid(), gid);
								if(groups != null && groups.getOapGroupList() != null){
									List<OapGroup> listTmp = groups.getOapGroupList();
									for(OapGroup group : listTmp){
										if(group.getGid() == gid){
											mdelList.add(group);
											ContactCallOtherModel.ChatEntry.GroupLoginManagerLogoutFixGroup(gid+"", ChatGroup.getDiscussionGroupType(),true);
											SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
											EventBus.getDefault().post("GROUP_CHANGE");
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
			// Queued discussions are removed only after the outer loop, which is still iterating
			// over the same list.
			if(list != null && mdelList.size() > 0){
				list.removeAll(mdelList);
			}
		}
	}
	
	public void joinDiscussionFromIMS(String groupKey,int groupType,final int code){
		// The gid parse throws on a non-numeric key. The callback stores the discussion before
		// addDiscussion, so the database insert happens even when the in-memory list already holds
		// that gid.
		long gid = Long.valueOf(groupKey);
		GroupCacheManager.getInstance().loadDiscussion(gid, new ProfileGroupCallback() {
			
			@Override
			public void refresh(OapGroup group) {
				group.setUid(ApplicationVariable.INSTANCE.getOapUid());
				ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
				OapGroupPro.getInstance().addDiscussion(group);
				SendBroadcastMsg.getInstance().sendGroupInfoChange("");
				EventBus.getDefault().post("GROUP_CHANGE");
			}
		});
	}
	
	
	public boolean isManager(AbsGroup group, long uid){
		// The creator counts as manager for every type. Department and class groups have only that
		// check; other types, club included, also look through the manager list by fid.
		if(group.getCreatorID() == uid){
			return true;
		}
		if(group.getType() != AbsGroup.DEPARTGROUP
				&& group.getType() != AbsGroup.CLASSGROUP){
			List<OapUser> gmemberLst = new ArrayList<OapUser>();
			Iterator<OapUser> tmps = group.getManagerList();
			if(tmps != null){
				while(tmps.hasNext()){
					gmemberLst.add(tmps.next());
				}
				for(OapUser gm :gmemberLst){
					if(gm.getFid() == uid ){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	public boolean isManager(OapGroup group, long uid){
		boolean result = false;
		// The creator returns true at once; otherwise the cached member list is used if non-empty,
		// and loaded through getGroupMemberList, which also caches it, when empty.
		if(group.getCreatorid() == uid){
			return true;
		}else{
			List<OapGroupRelation> gmemberLst;
			if(group.getGMemberList().size() == 0){
				gmemberLst = getGroupMemberList(group);
			}else{
				gmemberLst = group.getGMemberList();
			}
			for(OapGroupRelation gm :gmemberLst){
				// Grades 2 and 3 count as manager, matching the admin and owner grades set in
				// groupAuthUpdateFromIMS; grades 0 and 1 do not.
				if(gm.getFid() == uid && (gm.getGrade() == 2 || gm.getGrade() == 3)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
}

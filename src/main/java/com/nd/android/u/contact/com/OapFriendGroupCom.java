/*
 * Loads a user's friend groups and their members from the OAP service, using request methods
 * inherited from OapFriendGroupSupportCom. getFriendList turns the "data" array into
 * OapFriendGroup objects. getFriendListMember pages through one tag's friends into a list supplied
 * by the caller. getAllFriendListMember fetches the groups, pages through all friends, and assigns
 * each friend to the group whose fgid matches the entry's "tagid". Only after paging ends does it
 * write users and friend relations to the local database in batches. Both paging loops advance by
 * the number of entries received and stop when a pass makes no progress.
 */
package com.nd.android.u.contact.com;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.Response;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.com.base.OapFriendGroupSupportCom;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OapFriendGroupCom  extends OapFriendGroupSupportCom{

	private static final String TAG = null;
	 
	 /**
	  * 请求好友分组列表，处理成分组数据返回。
	  * 
	  * @return 分组列表，无数据时为null
	  * @throws HttpException
	  */
	 public final List<OapFriendGroup> getFriendList() throws HttpException {
		    List<OapFriendGroup> friendgrouplist = null;
		    JSONObject json = getSupportFriendList();
			if (json != null) {
			    // Returns null, not an empty list, when the response or its "data" array is
			    // missing; an array that is present but empty gives an empty list.
			    JSONArray jsonarray = JSONUtils.getJSONArray(json, "data");
			    if (jsonarray != null) {
			    	friendgrouplist = new ArrayList<OapFriendGroup>();
					for (int index = 0; index < jsonarray.length(); index++) {
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, index);
						if (jsontemp != null) {
							OapFriendGroup friendGroup = new OapFriendGroup(jsontemp);
							friendgrouplist.add(friendGroup);
					    }
					}
			     }
			}
			return friendgrouplist;		
	 } 
	  
	 /**
	  * 返回好友分组列表的响应
	  * @return
	  * @throws HttpException
	  */
	 public final Response getFriendGroups()throws HttpException{
		 // Returns the inherited getFriendGroupList response as it is, without parsing it.
		 return getFriendGroupList();
	 }
	  
	  
	 /**
	  * 从网络中获取某一分组下好友信息
	  * @param tagid
	  * @throws HttpException 
	  */
	 public final void getFriendListMember(List<OapUser> friendList, int tagid, int updatetime, long uid) throws HttpException{

		int bufoffset = 0;
		// buflimit stays -1 for every request, and the offset moves by how many entries each page
		// returns. With a total of 120 and pages of 50, 50 and 20, the offsets requested are 0, 50
		// and 100.
		int buflimit = -1;
	    int buftotal = 1;
		JSONObject json  = null;
		int lastoffset = -1;
		
		// The offset moves only by the number of friends parsed. If the response is null, or has
		// no "tags" or "friends", the offset never moves and the loop stops.
		while (bufoffset < buftotal) {	
			if (bufoffset == lastoffset) {
				break;
			}
			lastoffset = bufoffset;
			json = getSupportFriendListMember(tagid, bufoffset, buflimit, updatetime);
			if (json != null) {
				buftotal = JSONUtils.getInt(json, "total");
				JSONObject json1 = JSONUtils.getJSONObject(json, "tags");
				if (json1 != null) {
					JSONArray jsonarraytemp = JSONUtils.getJSONArray(json1,	"friends");
					if (jsonarraytemp != null) {
						JSONObject jsontemp = null;
						int k;
						for (k = 0; k < jsonarraytemp.length(); k++) {
							jsontemp = JSONUtils.getJSONObject(jsonarraytemp, k);
							if (jsontemp != null) {
								OapUser friend = new OapUser();
								friend.initValueByFriend(jsontemp);
								// uid is the owner passed in; it is set on each friend after
								// initValueByFriend fills in the rest.
								friend.setUid(uid);
								friendList.add(friend);
							}
						}
						// k ends at the array length, so entries that came back null still count
						// toward the offset.
						bufoffset += k;
					}
				}
				
			}
		}		
	  }
	 
	 /**
	  * 从网络中获取分组和所有分组下好友信息，结构如下：
	  * <Group1,【用户1】>
	  * <Group2,【用户2】>
	  * ...
	  * @param updatetime
	  * @param uid
	  * @return
	  * @throws HttpException
	  */
	 public final List<OapFriendGroup> getAllFriendListMember(int updatetime, long uid) throws HttpException{
			// The groups come from the factory's OapFriendGroupCom, not from this instance. If
			// that yields null, the method returns null and writes nothing to the local tables.
			List<OapFriendGroup> friendGroupList = ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendList();
			if (friendGroupList != null) {
					 int bufoffset = 0;
					 // Friends are requested 50 at a time with tag id -1, and each friend is
					 // matched to a group below by its own "tagid" field.
					 int buflimit = 50;
					 int buftotal = 1;
					 JSONObject json = null;
					 int lastoffset = -1;
					 // The map is keyed by object identity, so each group object keeps one list
					 // that grows across all pages, whatever OapFriendGroup's equals does.
					 Map<OapFriendGroup, List<OapUser>> groupFriends = new IdentityHashMap<OapFriendGroup, List<OapUser>>();
					 List<OapUser> insertFriendList = new ArrayList<OapUser>();
					 List<FriendRelation> frList = new ArrayList<FriendRelation>(); 
					 
					 System.currentTimeMillis();
					 while (bufoffset < buftotal) {
						  if (bufoffset == lastoffset) {
							  break;
						  }
						  lastoffset = bufoffset;
						  json = getSupportFriendListMember(-1, bufoffset, buflimit, updatetime);
					  	  if (json != null) {
					  		  buftotal = JSONUtils.getInt(json,"total");
							  JSONObject json1 = JSONUtils.getJSONObject(json, "tags");
							  if (json1 != null) {
								  JSONArray jsonarraytemp = JSONUtils.getJSONArray(json1,"friends");
								  if (jsonarraytemp != null) {
									  JSONObject jsontemp = null;
									  // Every page is scanned once per group, so the work per page
									  // is the number of groups times the page size. A friend
									  // whose tagid matches no group is not kept.
									  for (OapFriendGroup friendGroup : friendGroupList) {
										  friendGroup.setUid(ApplicationVariable.INSTANCE.getOapUid());
										  // 保存好友列表
										  List<OapUser> friendList = groupFriends.get(friendGroup);
										  if (friendList == null) {
											  friendList = new ArrayList<OapUser>();
											  groupFriends.put(friendGroup, friendList);
										  }
										  int fgid = friendGroup.getFgid();
										  // The stored relations of a group are deleted on every
										  // page. Each group's friendList is kept across pages, so
										  // the returned groups hold the members of every page.
										  ContactDaoFactory.getImpl(FriendRelationDao.class).deleteFriendRelationByGroup(fgid);
										  StringBuilder sb = null;
										  // sb is created only in the PRODUCT_91XY build, and only
										  // that build reads it below, so the later sb.length()
										  // check never touches a null builder.
										  if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){ //如果是神聊版，需要调用user档案接口
											  sb = new StringBuilder();											  
										  }
										  for (int k = 0; k < jsonarraytemp.length(); k++) {
											  jsontemp = JSONUtils.getJSONObject(jsonarraytemp, k);
											  if (jsontemp != null) {
												  // 保存成本地好友列表格式
												  int gid = jsontemp.optInt("tagid");
												  if (fgid == gid) {
													  OapUser friend = new OapUser();
													  friend.initValueByFriend(jsontemp);
													  friend.setUid(uid);
													  friendList.add(friend);
													  
													  if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){ //如果是神聊版，需要调用user档案接口
														  // In that build, friends are not queued for
														  // insertFriend; instead, ids missing from the local
														  // user table are collected for a profile fetch.
														  boolean isExist = ContactDaoFactory.getImpl(OapUserDao.class).isExists(friend.getFid());
														  if(!isExist){
															   sb.append(friend.getFid()+",");																			  
														  }
													  }else{
														  insertFriendList.add(friend);
													  }											  
													  // 插入好友关系
													  FriendRelation fr = new FriendRelation(
															  friend.getUid(),friend.getFid(),fgid,friend.getNote());
													  // A relation is queued for every matching friend in
													  // every build, holding the owner uid, friend id,
													  // group id and note.
													  frList.add(fr);
												  }
											  }
										  }
										  // 此分组下本地不存在的好友ID列表调用档案接口
										  if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY && sb.length() > 1){ 
											   // Each id is followed by a comma, so the last comma
											   // is cut off before splitting: ids 12 and 34 give
											   // "12,34," and then ["12","34"]. The length check
											   // above skips an empty builder.
											   String[] stringArray = sb.substring(0,sb.length()-1).split(",");
											   for(String fid:stringArray){
												   //网络用户档案信息
												   UserCacheManager.getInstance().safeGet(Long.valueOf(fid));	
											   }	
									      }
										  
										  // The same list object is set again on each page, and it
										  // already holds friends from earlier pages.
										  friendGroup.setFriendList(friendList);
									  }
									  // As in getFriendListMember, a page that makes no progress
									  // ends the loop on the next pass.
									  bufoffset += jsonarraytemp.length();
								  }
							  }
					 }
				}					
					// 保存用户表
					ContactDaoFactory.getImpl(OapUserDao.class).insertFriend(insertFriendList);
 
					// Relations from all pages are inserted in one batch only after paging ends,
					// so the per-group deletes inside the loop only remove rows stored before this
					// call. In the PRODUCT_91XY build, the user list written just before is empty.
					System.currentTimeMillis();
					// 批量插入好友关系
					ContactDaoFactory.getImpl(FriendRelationDao.class).insertFriendRelation(frList);
			}else{
				friendGroupList = null;
			}	
			return friendGroupList;
		}
	 
	 /**
	  * 添加一个新的分组,成功返回分组的id,失败为-1
	  * 
	  * @param tagtitle
	  * @return
	 * @throws HttpException 
	 * @throws JSONException 
	  */
	public final int addFriendGroupreturncode(String tagtitle) throws JSONException, HttpException {
		int tagid = -1;
		JSONObject json = addFriendGroupreturn(tagtitle);
		if (json != null) {
			// The new group's id is read from "tagid"; the result stays -1 only when the response
			// is null.
			tagid = JSONUtils.getInt(json, "tagid");
		}
		return tagid;
	}
}

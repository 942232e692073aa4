/*
 * Static helpers for the contact module that turn stored and cached contact data into UI and
 * search objects. The local user and group searches query DAOs obtained from ContactDaoFactory,
 * give each hit a category label, and return the hits grouped by category with each group sorted.
 * Other helpers build a waterfall tag from the user cache and department manager, and resize a
 * ListView to the total height of its rows. The remaining helpers fetch users by id over the
 * network and store them in both the database and UserCacheManager, or read bound-user records
 * from a separate database for each uid.
 */
package com.nd.android.u.contact.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.FriendRelation;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.db.ContactDBHelper;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.LocalSearchResult;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.waterfall.FlowTag;
import com.product.android.ui.waterfall.FlowViewOnClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 通讯录项目常用功能模块
 */
public final class ContactPubFunction {
	
	private static final String TAG="ContactPubFunction";
	
	/**
	 * Private because the class holds only static helpers and is not meant to be instantiated.
	 */
	private ContactPubFunction(){
		
	}

	/**
	 * 根据用户id构建瀑布流标签（用户名、签名、头像、部门）
	 * @param uid
	 * @param flowViewClickListener
	 */
	public static FlowTag getFlowTagbyUid(long uid,
			FlowViewOnClickListener flowViewClickListener) {
		// The tag takes its name, signature and avatar from the cached OapUser and its department
		// name from OapDepartManager via the user's dept id; the cache must return a user for this
		// uid or the next lines dereference null.
		FlowTag flowTag = new FlowTag();
		flowTag.uid = uid;
		OapUser oapUser = UserCacheManager.getInstance().getUser(uid);
		flowTag.mUserNameText=oapUser.getComment();
		flowTag.mSignText=oapUser.getSignature();
		flowTag.sysAvatarId=oapUser.getSysavatar();
		int deptid=OapDepartManager.getInstance().getDeptid(uid);
		flowTag.departName=OapDepartManager.getInstance().getDepartNameByDeptId(deptid);
		flowTag.setClickListener(flowViewClickListener);
		return flowTag;
	}
	
	/**  
	* 动态设置ListView的高度   
	* @param listView  
	*/  
	public static void setListViewHeight(ListView listView) {
	    // Each row is built from the adapter and measured with unspecified size, then the row
	    // heights plus the dividers between rows become the view's layout height; with 3 rows of
	    // 40px and a 2px divider the height is 120 + 2*2 = 124.
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;  
	    int len=listAdapter.getCount();
	    for (int i = 0; i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    listView.setLayoutParams(params);  
	} 
	
	/**
	 * 获取并保存网络搜索用户到本地
	 */
	public static boolean saveNetSearchFirends(List<OapUserSimple> friendRelations){
		// Returns true only when the input list is non-empty, the server returns at least one
		// user, and the insert and caching steps throw nothing; every other path sets false.
		boolean flag = true;
		if (friendRelations!=null && friendRelations.size()!=0) {
			List<OapUser> friendList = null;
			try {
				// Joins all fids into one comma-separated string so the details come back in a
				// single request, e.g. fids 5, 7, 9 give "5,7,9".
				String userids = friendRelations.get(0).fid+"";
				for (int i = 1; i < friendRelations.size(); i++) {
					userids+=","+friendRelations.get(i).fid;
				}
				// HTTP or JSON failures are only printed and leave friendList null, which the
				// check below turns into a false result.
				friendList = ContactOapComFactory.getInstance().getOapUserCom().getUserListInfo(userids);
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(friendList!=null&&friendList.size()!=0) {
				try {
					// Users are written to the database first and then put into the in-memory
					// cache keyed by fid, so both hold the fetched records.
					ContactDaoFactory.getImpl(OapUserDao.class).insertUser(friendList);
					for(OapUser user : friendList) {
						UserCacheManager.getInstance().putCache(user.getFid(), user);
					}
				}catch(Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}else {
				flag = false;
			}
		}else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 获取所有绑定用户的信息
	 * @param uidlist
	 */
	public static List<BindUser> getAllUserinfoAndUnit(long[] uidlist){
				
		ContactDBHelper ndDatabase = null;
		List<BindUser> bindUserlist=null;
		// An empty uid array returns null rather than an empty list.
		if(uidlist.length>0){
			 bindUserlist=new ArrayList<BindUser>();
		}
		for(long muid:uidlist){

	    	// Each uid has its own database file, named by NDDatabase, and each one is opened in
	    	// turn.
	    	String databaseName = NDDatabase.getDBName(muid);
			try {
				ndDatabase=new ContactDBHelper(ApplicationVariable.INSTANCE.applicationContext, databaseName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SQLiteDatabase db=ndDatabase.getWritableDatabase();

	    	// Reads every row and column of the uu_userInfoandunit table; columns are then looked
	    	// up by name, so their order in the table does not matter.
	    	Cursor cur = db.query("uu_userInfoandunit", null, null, null, null, null, null);
			if (cur != null  && cur.getCount()>0) {
				BindUser bindUser=new BindUser();
				while (cur.moveToNext()) {
					bindUser.setUsername(cur.getString(cur.getColumnIndex("username")));
					bindUser.setMobilephone(cur.getString(cur.getColumnIndex("mobilephone")));
					bindUser.setType(cur.getInt(cur.getColumnIndex("type")));
					bindUser.setWorkid(cur.getString(cur.getColumnIndex("workid")));
					bindUser.setStudentid(cur.getString(cur.getColumnIndex("studentid")));
					
					bindUser.setMobilephone(cur.getString(cur.getColumnIndex("mobilephone")));
					bindUser.setEmail(cur.getString(cur.getColumnIndex("email")));
					bindUser.setDuty(cur.getString(cur.getColumnIndex("duty")));
					bindUser.setUnitid(cur.getInt(cur.getColumnIndex("unitid")));
					bindUser.setUnitname(cur.getString(cur.getColumnIndex("unitname")));
					
					bindUser.setUnitshortname(cur.getString(cur.getColumnIndex("unitshortname")));
					bindUser.setUnitcode(cur.getString(cur.getColumnIndex("unitcode")));
					bindUser.setUid(cur.getLong(cur.getColumnIndex("uid")));
					bindUser.setUap_uid(cur.getInt(cur.getColumnIndex("uap_uid")));
					bindUser.setNickname(cur.getString(cur.getColumnIndex("nickname")));
					
					bindUser.setJoindate(cur.getString(cur.getColumnIndex("joindate")));
					bindUser.setTelephone(cur.getString(cur.getColumnIndex("telephone")));
					bindUser.setSignature(cur.getString(cur.getColumnIndex("signature")));
					bindUser.setSysavatar(cur.getInt(cur.getColumnIndex("sysavatar")));
					bindUser.setGender(cur.getString(cur.getColumnIndex("gender")));
					
					bindUser.setBirthday(cur.getString(cur.getColumnIndex("birthday")));
					bindUser.setBlood(cur.getString(cur.getColumnIndex("blood")));
					bindUser.setSite(cur.getString(cur.getColumnIndex("site")));
					bindUser.setDescription(cur.getString(cur.getColumnIndex("description")));
					bindUser.setFax(cur.getString(cur.getColumnIndex("fax")));
					
					bindUser.setAddr(cur.getString(cur.getColumnIndex("addr")));
					bindUser.setPostcode(cur.getString(cur.getColumnIndex("postcode")));
					bindUser.setIsadmin(cur.getInt(cur.getColumnIndex("isadmin")));
					bindUser.setUnittype(cur.getInt(cur.getColumnIndex("unittype")));
					bindUser.setIsgetall(cur.getInt(cur.getColumnIndex("isgetall")));
					
					bindUser.setIsgetextinfo(cur.getInt(cur.getColumnIndex("isgetextinfo")));
					bindUser.setReceivegroupmsg(cur.getInt(cur.getColumnIndex("receivegroupmsg")));
					bindUser.setDeporcassid(cur.getInt(cur.getColumnIndex("deporcassid")));

				}
				// At most one BindUser is appended per uid, and only when that uid's table has
				// rows.
				bindUserlist.add(bindUser);
			}
			
			// The cursor and database are closed before the next uid's database is opened.
			cur.close();
			db.close();
		}
		
		return bindUserlist;
	}
	
	/**
	 * 本地搜索用户
	 * @param key
	 */
	public static List<LocalSearchResult> searchLocalUser(String key) {
		List<LocalSearchResult> searchResults = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempFriendList = new ArrayList<LocalSearchResult>(); 
		List<LocalSearchResult> tempOthersList = new ArrayList<LocalSearchResult>();
		// Matches come from OapUserDao by key, and each one is then labelled by its relationship
		// to the current user.
		List<SearchContract> users = ContactDaoFactory.getImpl(OapUserDao.class).getUsersByKey(key);
		if (users != null && users.size() > 0 ) {
			for(SearchContract user : users) {
				LocalSearchResult lsr = new LocalSearchResult();
				lsr.setId(user.getFid());
				lsr.setDisplayId(user.getWorkid());
				lsr.setName(user.getUsername());
				lsr.setDescription(user.getSignature());
				lsr.setType(LocalSearchResult.ResultType.USER);
				
				// A user with a friend relation is labelled with the name of its friend group and
				// goes into the friend bucket, which is placed ahead of every non-friend result.
				FriendRelation relation = ContactDaoFactory.getImpl(FriendRelationDao.class).searchFriendRelationByFid(user.getFid());
				if(relation != null) {
					OapFriendGroup group = ContactDaoFactory.getImpl(OapFriendGroupDao.class).searchFriendGroupByFgid(relation.getFgid());
					lsr.setTypeName(group.getName());
					tempFriendList.add(lsr);
				}else {
					// Non-friends with a class relation are labelled with their class name, or
					// with the unit name when no class record is found.
					List<OapJMClassRelation> oJCRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(user.getFid());
					if(oJCRelations != null && oJCRelations.size() > 0) {
						OapJMClass classes = ContactDaoFactory.getImpl(OapJMClassDao.class).getJMClass(user.getFid());
						if(classes != null) {
							lsr.setTypeName(classes.getClassname());
						}else {
							lsr.setTypeName(ApplicationVariable.INSTANCE.getUnitName());//没有班级名称直接取单位名称
						}
						tempOthersList.add(lsr);
					}else {									
						// Users without a class relation are labelled by department, and an empty
						// or "0" department id falls back to the unit name.
						String deptId = user.getDeptid(); //增加用户所在部门
						if(StringUtils.isEmpty(deptId) || "0".equals(deptId)) { //如果部门ID为空或者为0，直接取单位名称
							lsr.setTypeName(ApplicationVariable.INSTANCE.getUnitName());
							tempOthersList.add(lsr);
							continue;
						}
						// For several department ids only one is used: "7,12" uses 7, and "0,12"
						// skips the zero and uses 12.
						if (deptId.contains(",")) {//如果多个部门，取第一个
							String[] deptIds = deptId.split(",");
							deptId = deptIds[0];
							if(StringUtils.isEmpty(deptId) || "0".equals(deptId)) { //如果第一个部门ID为空或者为0，取第2个
								deptId=deptIds[1];
							}
						}
						// Integer.valueOf throws NumberFormatException on a non-numeric id, and a
						// user whose department row is not found is left out of the results.
						OapDepart depart = ContactDaoFactory.getImpl(OapDepartDao.class).searchDepartByDeptid(Integer.valueOf(deptId));
						if(depart != null) {
							lsr.setTypeName(depart.getDeptname());
							tempOthersList.add(lsr);
						}
					}
				}
			}
			// Each bucket is sorted by LocalSearchResult's natural ordering before the two are
			// joined, friends first.
			Collections.sort(tempFriendList);
			Collections.sort(tempOthersList);
			searchResults.addAll(tempFriendList);
			searchResults.addAll(tempOthersList);
		}
		return searchResults;
	}
	
	/**
	 * 本地搜索群组
	 * @param key
	 */
	public static List<LocalSearchResult> searchLocalGroup(String key) {
		List<LocalSearchResult> searchResults = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempClubList = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempDepList = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempClassList = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempGroupList = new ArrayList<LocalSearchResult>();
		List<LocalSearchResult> tempDisList = new ArrayList<LocalSearchResult>();
		// Groups matching the key come from OapGroupDao; when there are none, the sorts below run
		// on empty lists and an empty result is returned.
		List<OapGroup> groups = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(key);
		if(groups != null && groups.size() > 0) {
			for(OapGroup group : groups) {
				LocalSearchResult lsr = new LocalSearchResult();
				lsr.setId(group.getGid());
				if(group.getGroupType()==3){
					// Only discussion groups (type 3) show their member count, so "Team" with four
					// members is listed as "Team(4)".
					lsr.setName(group.getGroupName()+"("+group.getGMemberList().size()+")");
				}else{
					lsr.setName(group.getGroupName());
				}
				
				lsr.setGroupType(group.getGroupType());
				lsr.setDescription(group.getNotice());
				lsr.setType(LocalSearchResult.ResultType.GROUP);
				
				/*
				 * 0:普通群 1:部门群 2:班级群 3:讨论组 4:社团群
				 */
				switch(lsr.getGroupType()){
				case 0:
				    lsr.setTypeName(ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.group));
					tempGroupList.add(lsr);
					break;
				case 1:
					lsr.setTypeName(ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.departmeng_group));
					tempDepList.add(lsr);
					break;
				case 2:
					lsr.setTypeName(ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.classeng_group));
					tempClassList.add(lsr);
					break;
				case 3:
					lsr.setTypeName(ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.disscussion));
					tempDisList.add(lsr);
					break;
				case 4:
					lsr.setTypeName(ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.community_group));
					tempClubList.add(lsr);
					break;
				}
			}
		}
		Collections.sort(tempClubList);
		Collections.sort(tempDepList);
		Collections.sort(tempClassList);
		Collections.sort(tempGroupList);
		Collections.sort(tempDisList);
		// The output order is community groups, then department, class, ordinary and discussion
		// groups, each sorted within itself.
		searchResults.addAll(tempClubList);
		searchResults.addAll(tempDepList);
		searchResults.addAll(tempClassList);
		searchResults.addAll(tempGroupList);
		searchResults.addAll(tempDisList);
		return searchResults;
	}
}

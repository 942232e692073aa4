/*
 * Synchronizes one unit's contact data between the server and the local database. Users and their
 * unit relations are pulled page by page, or fully when no version is known, and written through
 * the DAOs and the user cache, while deleted relations are removed. Blacklist changes go to the
 * server first and are mirrored locally only when that call succeeds. One eagerly created instance
 * serves all callers. The sync methods check Thread.interrupted() after each network call and
 * abort with InterruptedException, which also clears the thread's interrupt flag.
 */
package com.nd.android.u.contact.business;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OapUserManager {

	private static OapUserManager instance = new OapUserManager();
	private static final String TAG = "OapUserManager";   

	public static OapUserManager getInstance() {
		return instance;
	}

	private OapUserManager() {
	}

	
	/**
	 * 同步，单位人员增量更新
	 * @param version
	 * @param unitid
	 * @param deptid	参考接口，目前无用，逻辑未处理
	 * @param uid
	 * @return 有无增量数据
	 * @throws HttpException
	 * @throws InterruptedException
	 */
	public boolean synUpdateUser(long version ,int unitid ,int deptid ,long uid)throws HttpException,InterruptedException{
		JSONObject jsonobj;
		JSONArray jsonarray;
		JSONObject jsontemp;
		OapUser user;
		List<OapUser> userList;
        // Paging state: count starts at 1 so the loop runs at least once, offset grows by limit
        // per page, and count takes the server's total. With total 450 the requests go at offsets
        // 0, 200 and 400, and offset 600 ends the loop.
        int offset = 0;
        int limit = 200;
        int count = 1;
        boolean flag = false;
        
		// A nonzero version asks only for changes since that version; version 0 takes the else
		// branch, which reloads every user of the unit.
		if(0 != version){
			while(offset < count){
			
				jsonobj = ContactOapComFactory.getInstance().getOapUnitCom().getSupportUserUpdate(version, -1, offset, limit);
				if(Thread.interrupted()) {
					Log.e("DYF", "loadOapUnit interrupted synUpdateUser");
					throw new InterruptedException("interrupted synUpdateUser");
				}
				offset += limit;
				// offset has already advanced, so a null page is skipped; if the very first page
				// is null, count stays 1 and the loop ends with flag false.
				if(null == jsonobj){
					continue;
				}
			
				count = JSONUtils.getInt(jsonobj, "total");
				// flag becomes true once any page reports a positive total and is never reset.
				if(count > 0 && !flag){//当其他为false 其中一次为true结果也为true
					flag = true;
				}
				
				jsonarray = JSONUtils.getJSONArray(jsonobj, "users");
				// A page without a users array ends the whole sync early with the flag gathered so
				// far.
				if(jsonarray == null)
					return flag;
				
				for(int i = 0;i<jsonarray.length();i++){
					jsontemp = JSONUtils.getJSONObject(jsonarray, i);
					user = new OapUser(jsontemp);
					user.setUnitid(unitid);
					user.setUid(uid);
					
					// Relations are read before the row is written; this user's old relations in
					// this unit are deleted and replaced by these, so a repeated sync does not
					// pile them up.
					List<OapUnitRelation> list = user.getOapUnitRelations();
					ContactDaoFactory.getImpl(OapUserDao.class).insertUser(user);
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).deleteUnitRelation(user.getFid(), unitid);
					
					if(list != null){
						for(OapUnitRelation our : list){
							ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(our);
						}
					}
					// Keeps the cached user for this fid in step with the row just written.
					UserCacheManager.getInstance().putCache(user.getFid(), user);
				}	
			}
		}else{
			userList = ContactOapComFactory.getInstance().getOapUnitCom().getUsersByUnitid(unitid,uid);
			if(Thread.interrupted()) {
				Log.e("DYF", "loadOapUnit interrupted synUpdateUser");
				throw new InterruptedException("interrupted synUpdateUser");
			}
			ContactDaoFactory.getImpl(OapUserDao.class).insertUser(userList);
			if(Thread.interrupted()) {
				Log.e("DYF", "loadOapUnit interrupted synUpdateUser");
				throw new InterruptedException("interrupted synUpdateUser");
			}
			ContactDaoFactory.getImpl(OapUserDao.class).deleteUnitRelation(unitid);
			if(userList != null ){
				for(OapUser oapUser : userList){
					if(Thread.interrupted()) {
						Log.e("DYF", "loadOapUnit interrupted synUpdateUser");
						throw new InterruptedException("interrupted synUpdateUser");
					}
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(oapUser.getOapUnitRelations());
				}
			}
			// The full reload reports true even when the server returned no users.
			return true;
		}
		return flag;
	}
	
	/**
	 * 增量,用户删除，单位成员增量更新
	 * @param version
	 * @param unitid
	 * @param deptid	参考接口，接口无用
	 * @param uid 		参考接口，接口无用
	 * @return 如果 有 增量就 返回true  
	 * @throws HttpException
	 */
	public boolean synUpdateUserDel(long version ,int unitid ,int deptid ,long uid)throws HttpException,InterruptedException{
		JSONObject jsonobj;
		JSONArray jsonarray;
		JSONObject jsontemp;
        int offset = 0;
        int limit = 200;
        int count = 1;
        boolean flag = false;//增量结果
        
		// Same paging as synUpdateUser, but each entry names a user and department whose relation
		// to this unit is removed; version 0 makes no request and returns false.
		if(0 != version){
			while( offset < count){

				jsonobj = ContactOapComFactory.getInstance().getOapUnitCom().getSupportUserDel(version, -1, offset, limit);
				if(Thread.interrupted()) {
					Log.e("DYF", "loadOapUnit interrupted synUpdateUserDel");
					throw new InterruptedException("interrupted synUpdateUserDel");
				}
				offset += limit;
				
				if(null == jsonobj){
					continue;
				}
				count = JSONUtils.getInt(jsonobj, "total");
				if(count > 0 && !flag){//当其他为false 其中一次为true结果也为true
					flag = true;
				}
				
				jsonarray = JSONUtils.getJSONArray(jsonobj, "users");
				if(jsonarray == null)
					return flag;
				
				for(int i = 0;i<jsonarray.length();i++){
					jsontemp = JSONUtils.getJSONObject(jsonarray, i);
					int did = JSONUtils.getInt(jsontemp, "dept_id");
					long fid = JSONUtils.getLong(jsontemp, "uid");

					// Only the relation for this uid, unit and dept_id is deleted; no user row is
					// touched here.
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).deleteUnitRelation(fid, unitid, did);
				}	
			}
		}
		return flag;
	}

	/**
	 * 添加好友到黑名单
	 * @param uid 待添加的好友UID
	 * @return true:成功，false:失败
	 */
	public boolean addToBlackList(long uid)
	{
		BlackListPerson blackListPerson = new BlackListPerson();
		
		blackListPerson.uid = uid;
		// The server is asked first; the local row, tagged with the current user's OAP id in
		// myoapid, is written only when that call returns true.
		boolean bret = ContactOapComFactory.getInstance().getOapBlackListCom().addToBlackList(uid);
		
		if(bret)
		{
			blackListPerson.myoapid = ApplicationVariable.INSTANCE.getOapUid();
			ContactDaoFactory.getImpl(OapBlackListDao.class).setBlackListPerson(blackListPerson);
		}
		return bret; 
	}
	
	/**
	 * 从黑名单中删除好友
	 * @param uid 待删除的好友UID
	 * @return true：成功，false：失败
	 */
	public boolean delFromBlackList(long uid)
	{
		BlackListPerson blackListPerson = new BlackListPerson();
		
		blackListPerson.uid = uid;
		// As in addToBlackList, the local row is removed only after the server reports success.
		boolean bret = ContactOapComFactory.getInstance().getOapBlackListCom().delFromBlackList(uid);
		if(bret)
		{
			blackListPerson.myoapid = ApplicationVariable.INSTANCE.getOapUid();
			ContactDaoFactory.getImpl(OapBlackListDao.class).deleteBlackListPerson(blackListPerson);
		}
		return bret;
	}
	
	/**
	 * 更新本地黑名单，（同步）从服务器获取最新黑名单
	 */
	public void updateMyBlackListFromNet()
	{
		int iCount = 20;	//每次获取20条
		boolean bret = false;
		// Pages of 20 are requested from iLastPos, the number of entries gathered so far, and the
		// loop goes on while a page comes back full. With 45 entries requests start at 0, 20 and
		// 40, and the 5-entry page stops it; with exactly 40 a third, empty request is made.
		int iLastPos = 0;	//分页，下次请求时候用上一次返回的最后一条后开始（从0开始计数）
		
		int iRet = 0;
		
		ArrayList<BlackListPerson> myBlackListPersonList = new ArrayList<BlackListPerson>();
		ArrayList<BlackListPerson> blackListPersonList = new ArrayList<BlackListPerson>();

		do
		{
			//每次都要清空临时列表
			blackListPersonList.clear();
			iRet = ContactOapComFactory.getInstance().getOapBlackListCom().getBlackList(ApplicationVariable.INSTANCE.getOapUid(), 
					iLastPos, iCount, blackListPersonList);
			
			// A negative result on any page abandons the sync and leaves the local blacklist as it
			// was, even if earlier pages arrived.
			if(iRet < 0)
			{
				bret = false;
				break;
			}
			
			bret = true;
			myBlackListPersonList.addAll(blackListPersonList);
			iLastPos = myBlackListPersonList.size();
			
		}while(blackListPersonList.size() == iCount);
		
		if(bret)
		{
			// Clearing first makes the local list an exact copy of the server's, removals
			// included.
			ContactDaoFactory.getImpl(OapBlackListDao.class).clearBlackList();
			ContactDaoFactory.getImpl(OapBlackListDao.class).setBlackList(myBlackListPersonList);
		}
	}

	/**
	 * 更新本地黑名单，（同步）从服务器获取最新黑名单
	 * @return true：成功，false：失败
	 */
	public boolean updateBlackList()
	{
		int iCount = 20;	//每次获取20条
		// sync reports whether the local blacklist was replaced; the fetch loop matches
		// updateMyBlackListFromNet.
		boolean sync = false;
		boolean bret = false;
		int iLastPos = 0;	//分页，下次请求时候用上一次返回的最后一条后开始（从0开始计数）
		
		int iRet = 0;
		
		ArrayList<BlackListPerson> myBlackListPersonList = new ArrayList<BlackListPerson>();
		ArrayList<BlackListPerson> blackListPersonList = new ArrayList<BlackListPerson>();
		
		do
		{
			//每次都要清空临时列表
			blackListPersonList.clear();
			iRet = ContactOapComFactory.getInstance().getOapBlackListCom().getBlackList(ApplicationVariable.INSTANCE.getOapUid(), 
					iLastPos, iCount, blackListPersonList);
			
			if(iRet < 0)
			{
				bret = false;
				break;
			}
			
			bret = true;
			myBlackListPersonList.addAll(blackListPersonList);
			iLastPos = myBlackListPersonList.size();
			
		}while(blackListPersonList.size() == iCount);
		
		if(bret)
		{
			sync = true;
			ContactDaoFactory.getImpl(OapBlackListDao.class).clearBlackList();
			ContactDaoFactory.getImpl(OapBlackListDao.class).setBlackList(myBlackListPersonList);
		}
		
		return sync;
	}
}

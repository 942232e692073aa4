/*
 * Coordinates organization-tree data. A loader set through setOrgLoader does the refresh and the
 * parent and child lookups, and each registered IOrgDataObserver is told the refresh outcome code.
 * The other methods pass user lookups to UserCacheManager, searches to OapUserDao or the user
 * communication object, and profile edits to the server. These methods catch errors and return
 * null, 0 or false instead of throwing. Until setOrgLoader succeeds, refreshOrgData, getParentInfo
 * and getChildlList return false.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IOrgDataObserver;
import com.nd.android.u.contact.cache.ProfileUserCacheCallback;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrganizationOperatorImpl implements IOrganizationOperator{
	/**
	 * Observers to notify after each refresh; duplicates are allowed, so an observer added twice
	 * is notified twice.
	 */
	private List<IOrgDataObserver> orgDataObserverList;
	private IOrganizationLoader orgLoaderObj;
	
	public OrganizationOperatorImpl()
	{
		orgDataObserverList = new ArrayList<IOrgDataObserver>();
	}
	
	/**
	 * Clears the user cache, asks the loader to load, then reports a code to every observer. The
	 * code is 0 on success, -1 on a load failure or exception, and -2 when companyId differs from
	 * the current uid. Example: companyId 5 with uid 7 gives false and -2 even if the load
	 * succeeded.
	 */
	public boolean refreshOrgData(boolean isMustRefresh, long companyId)
	{
		int nRet = 0;
		boolean bRet;
		//当获取数据对象没有设置时，返回false
		if( orgLoaderObj == null)
		{
			bRet = false;
		}
		else
		{
			try{
				UserCacheManager.getInstance().clear();
				bRet = orgLoaderObj.loadData(isMustRefresh, companyId);
				nRet = bRet ? 0 : -1;	
				// This check runs after loadData, so the data is already loaded when a mismatch
				// overrides the result.
				if( companyId != ApplicationVariable.INSTANCE.getOapUid() )
				{
					bRet = false;
					nRet = -2;
					Log.e("ContactOrg", "refreshOrgData return ORG_DATA_OBSERVER_ERR_UID");
				}
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				bRet = false;
				nRet = -1;
				Log.e("ContactOrg", "refreshOrgData InterruptedException return ORG_DATA_OBSERVER_ERR_UID");
			}
			catch(HttpException e)
			{
				e.printStackTrace();
				bRet = false;
				nRet = -1;
				Log.e("ContactOrg", "refreshOrgData HttpException return ORG_DATA_OBSERVER_ERR_UID");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bRet = false;
				nRet = -1;
				Log.e("ContactOrg", "refreshOrgData Exception return ORG_DATA_OBSERVER_ERR_UID");
			}
			// Observers are notified after a failed load as well. An exception from one observer
			// skips those after it and turns the return value false.
			try{
				//主动通知orgDataObserverClientList列表内的客户端接口执行FinishRefreshData接口
				//遍历所有注册了通知接口的客户端，通知获取数据操作对象刷新数据操作已完成
				if( orgDataObserverList.size() > 0 )
				{
					for( IOrgDataObserver observerObj : orgDataObserverList)
					{
						observerObj.FinishRefreshData(nRet);
					}
				}	
			}catch(Exception e)
			{
				e.printStackTrace();
				bRet = false;
				Log.e("ContactOrg", "refreshOrgData error1");
			}
		}
		return  bRet;
	}

	/**
	 * Null observers are accepted too; the list check always passes because the constructor
	 * creates the list.
	 */
	public boolean addOrgObeserver(IOrgDataObserver observerObj)
	{
		boolean bRet = false;
		if( orgDataObserverList != null )
		{
			orgDataObserverList.add(observerObj);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * indexOf and remove by index drop only the first equal entry, so an observer added twice
	 * stays registered once.
	 */
	public boolean removeOrgObeserver(IOrgDataObserver observerObj)
	{
		boolean bRet = false;
		int nIndex = orgDataObserverList.indexOf(observerObj);
		if( nIndex >= 0 )
		{
			orgDataObserverList.remove(nIndex);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * A null loader is rejected and the previous loader is kept.
	 */
	public boolean setOrgLoader(IOrganizationLoader orgLoader)
	{
		boolean bRet = false;
		if( orgLoader != null )
		{
			this.orgLoaderObj = orgLoader;
			bRet = true;
		}
		return bRet;
	}
	
	
	/**
	 * Ignores the node and returns true.
	 */
	public boolean getDepartInfo(AbsNodeData nodaData)
	{
		return  true;
	}
	
	/**
	 * Delegates to the loader with the caller's nodelist; any exception from the loader becomes
	 * false.
	 */
	public boolean getParentInfo(AbsNodeData nodaData, List<AbsNodeData> nodelist)
	{
		boolean bRet;
		//当获取数据对象没有设置时，返回false
		if( orgLoaderObj == null)
		{
			bRet = false;
		}
		else
		{
			try{
				bRet = orgLoaderObj.getParentInfo(nodaData, nodelist);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("ContactOrg", "getParentInfo error");
				bRet = false;
			}
			
		}
		return  bRet;
	}
	
	/**
	 * Same delegation and error handling as getParentInfo, for child nodes.
	 */
	public boolean getChildlList(AbsNodeData nodaData, List<AbsNodeData> nodelist)
	{
		boolean bRet;
		//当获取数据对象没有设置时，返回false
		if( orgLoaderObj == null)
		{
			bRet = false;
		}
		else
		{
			try{
				bRet = orgLoaderObj.getChildlList(nodaData, nodelist);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("ContactOrg", "getChildlList error");
				bRet = false;
			}
		}
		return  bRet;
	}
	
	/**
	 * getOapUser passes the callback to the cache's get, while getOapUserByCom below uses safeGet
	 * without one.
	 */
	public OapUser getOapUser(long uid,ProfileUserCacheCallback callback )
	{
		return UserCacheManager.getInstance().get(uid, callback);
	}
	
	public OapUser getOapUserByCom(long uid)
	{
		return UserCacheManager.getInstance().safeGet(uid);
	}
	
	/**
	 * 根据用户名模糊搜索用户
	 */
	public List<OapUser> seachUserByNameByNet(String userName)
	{
		List<OapUser> userList = null;
		try {
			userList = ContactOapComFactory.getInstance().getOapUserCom().searchUserByUsername(userName);
		} catch (HttpException e) {
			e.printStackTrace();
			Log.e("ContactOrg", "seachUserByNameByNet error");
		}
		return userList;
	}

	/**
	 * 获取数据库搜索联系人数量
	 */
	public int GetSearchUserCount(String key)
	{
		// Stays 0 on any exception, so a failed count looks like no matches.
		int nSize = 0;
		try{
			OapUserDao oupUserDao = ContactDaoFactory.getImpl(OapUserDao.class);
			nSize =  oupUserDao.getSearchContracByKeySize(key);
		}catch (Exception e){
			e.printStackTrace();
			Log.e("ContactOrg", "GetSearchUserCount error");
		}
		return nSize;
	}
	
	/**
	 * 根据名字搜索类似联系人
	 */
	public List<SearchContract> searchUserByDB(int nPageNo, int nPageSize,
			String key)
	{
		// Paged local search; the result stays null on any exception.
		List<SearchContract> searchList = null;
		try{
			OapUserDao oupUserDao = ContactDaoFactory.getImpl(OapUserDao.class);
			searchList =  oupUserDao.searchContracByKey( nPageNo,  nPageSize,  key);
		}catch (Exception e){
			e.printStackTrace();
			Log.e("ContactOrg", "searchUserByDB error");
		}
		return searchList;
	}
	
	
	/**
	 * 更新联系信息
	 */
	public boolean updateUserInfo(JSONObject userInfo)
	{
		// False both when the server rejects the change and on HttpException.
		boolean userInfoState = false;
		try{
			userInfoState = ContactOapComFactory.getInstance().getOapUserCom().modifyUser(userInfo);
		}
		catch (HttpException e) {
			e.printStackTrace();
			Log.e("ContactOrg", "updateUserInfo error");
		}
		return userInfoState;
	}
	
	/**
	 * 设置签名内容
	 */
	public boolean modifyUserSignature(String sSignature)
	{
		// Local copies change only after the server accepts. The bound user object and its stored
		// row are updated first, then the cached OapUser for the current uid. The HttpException
		// log reuses the updateUserInfo text.
		boolean modifyState = false;
		try
		{
			modifyState = ContactOapComFactory.getInstance().getOapUserCom().modifyUserSign(sSignature);	
		}
		catch (HttpException e) {
			e.printStackTrace();
			Log.e("ContactOrg", "updateUserInfo error");
		}
	
		if( !modifyState )
		{
			return false;
		}
		
		ApplicationVariable.INSTANCE.getIUser().getBindUser().setSignature(sSignature);
		UserInfoDao userInfodao = ContactDaoFactory.getImpl(UserInfoDao.class);
		userInfodao.updateUserInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
		
		long fid = ApplicationVariable.INSTANCE.getOapUid();
		//更新基础用户信息 
		OapUser bindUser = UserCacheManager.getInstance().getUser(fid);
		bindUser.setSignature(sSignature);		
		
		return true;
	}
}

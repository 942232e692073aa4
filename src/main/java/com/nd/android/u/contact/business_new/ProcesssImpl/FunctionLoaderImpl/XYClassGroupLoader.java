/*
 * Fetches the class groups from the server, replaces the locally stored groups of type 2 with
 * them, and tells observers the group list changed. loadGroup reports only whether the fetch
 * succeeded. getXYClassGroups takes a snapshot of the stored groups before the request, deletes
 * and reinserts only when the server returned a list, then compares group ids. getGroupCatagory
 * lazily builds a single cached category of type 2 with a localized name.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import android.util.Log;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IGroupLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.LoaderSubjectImpl;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.List;

public class XYClassGroupLoader implements IGroupLoader
{
	private static XYClassGroupLoader instance = null;
	/**
	 * Filled once by getGroupCatagory and then shared through the singleton.
	 */
	private ArrayList<OapGroupCatagory> listCatagory = new ArrayList<OapGroupCatagory>();
	
	public synchronized static IGroupLoader getInstance()
	{
		if (instance == null) 
		{
			instance = new XYClassGroupLoader();
		}
		return instance;
	}

	@Override
	public boolean loadGroup(long uid)
			throws InterruptedException
	{
		//将返回值抽象到接口层  （这里已经保存到数据库了）
		List<OapGroup> listGroup = getXYClassGroups();
		// Null comes only from a failed HTTP request; individual insert errors do not change the
		// result.
		if(listGroup == null)
			return false;
		else
			return true;
	}
	
	/**    从服务器获取班级群列表并保存到数据库
	 * @return 班级群列表，请求失败时返回null
	 */
	private List<OapGroup> getXYClassGroups()
	{
		/**   从本地数据库中读取原有的班级群数据
		 **/
		List<OapGroup> groupList = null;

		// The snapshot is read before any delete so it can be compared with the server list
		// afterwards.
		List<OapGroup> listGroupDB = ContactDaoFactory.getImpl(OapGroupDao.class).searchGroups(2);
		
		try
		{
			groupList = ContactOapComFactory.getInstance().getOapGroupCom().getClassGroups();
			// Stored groups are deleted only when the server returned a list. On HttpException the
			// method returns before any change or notification.
			if (groupList != null)
				ContactDaoFactory.getImpl(OapGroupDao.class).deleteGroups(2);
		}
		catch(HttpException e)
		{
			e.printStackTrace();
			return null;
		}
		
		if (groupList!=null)
		{
			for(OapGroup group:groupList)
			{
				group.setGroupType(OapGroup.CLASSGROUP);
				// Each insert is guarded separately, so one failing group is logged and the rest
				// are still stored.
				try{
					ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(group);
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e("SynOapGroupPro", "initGroupList insert db error:" + group.getGroupName());
				}
			}
		}
		
		/**  判断从服务器上拉取的群列表是否有变化
		 *  (1)如果都为空，那么认为没有变化
		 *  (2)如果有一个为空，而且另外一个不为空， 那么认为群已经变化
		 *  (3)如果是都不为空，如果大小一样，然后数据库或者网络环境中任意一个没有发现另外一个，那么认为群已经变化
         */
        boolean bChanged = false;
        
		if((groupList == null && listGroupDB != null) || (groupList != null && listGroupDB == null))
		{
			bChanged = true;
		}
		else if((groupList != null) && (listGroupDB != null))
		{
			// Equal sizes still need the gid check in both directions. Example: server {5, 7} and
			// stored {5, 9}: 7 is not stored, so the list counts as changed.
			if(groupList.size() != listGroupDB.size())	//  如果数目不一样，那么直接通知发生变化
				bChanged = true;
			else
			{
				for(OapGroup gNet : groupList)
				{
					boolean bExist = false;
					for(OapGroup gDB : listGroupDB)
					{
						if(gNet.getGid() == gDB.getGid())
						{
							bExist = true;
							break;
						}
					}
					if(!bExist)
					{
						bChanged = true;
						break;
					}
				}
				if(!bChanged)
				{
					for(OapGroup gDB : listGroupDB)
					{
						boolean bExist = false;
						for(OapGroup gNet : groupList)
						{
							if(gDB.getGid() == gNet.getGid())
							{
								bExist = true;
								break;
							}
						}
						if(!bExist)
						{
							bChanged = true;
							break;
						}
					}
				}
			}
		}
		// 始终通知群列表更新
		bChanged = true;
		if(bChanged)
		{
			// Observers are notified through LoaderSubjectImpl with the current OAP uid.
			LoaderSubjectImpl.getInstance().notifyGroupChanged(ApplicationVariable.INSTANCE.getOapUid()
					, 32002);
		}
		
		
		return groupList;
	}
	
	
	@Override
	public List<OapGroupCatagory> getGroupCatagory() 
	{
		/* 班级群类型定义为2 */
		if(listCatagory == null)
			listCatagory = new ArrayList<OapGroupCatagory>();
		// Once populated the cached list is returned, so the name resolved on the first call is
		// reused.
		if(listCatagory.size() >= 1)
			return listCatagory;
		
		OapGroupCatagory catagory = new OapGroupCatagory(2
				, ApplicationVariable.INSTANCE.applicationContext.
				getResources().getString(R.string.classeng_group));
		
		listCatagory.add(catagory);
		return listCatagory;
	}
}

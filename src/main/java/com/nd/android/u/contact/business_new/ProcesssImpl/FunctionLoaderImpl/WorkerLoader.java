/*
 * Synchronizes the logged-in unit's organization data (departments, users and user-to-department
 * relations) from the server into the local DAOs, and answers tree queries from those tables.
 * loadData picks a full or an incremental load from a per-user preference flag, which is set only
 * after a full load succeeds. The incremental path runs departments, then added or changed users,
 * then deleted users, each keyed by the newest update time already stored. Every step reads the
 * current unit and user from ApplicationVariable.INSTANCE and aborts with InterruptedException
 * once no user is set or the id differs from the uid the load began with. After changes,
 * ProcessUserCount recursively totals users per department and stores the totals, which
 * calcUserCount later reads.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl;

import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkerLoader implements IOrganizationLoader
{
	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls still share
	 * one instance.
	 */
	private static WorkerLoader instance = null;
	public synchronized static WorkerLoader getInstance()
	{
		if (instance == null) 
		{
			instance = new WorkerLoader();
		}
		return instance;
	}
	/*
	 *  全量更新当前登录单位的部门信息和人员信息
	 */
	@Override
	public boolean fullLoadData(long uid)  throws HttpException, InterruptedException
	{
		List<OapUnit> unitList = null;
		unitList = ContactOapComFactory.getInstance().getOapUnitCom().getUnitList
		(1, -1);
		ContactDaoFactory.getImpl(OapUnitDao.class).insertUnits(unitList);
		// An empty unit list leaves the stored departments and users untouched, but the method
		// still recounts and returns true.
		if (unitList == null || unitList.size() == 0) //当前用户请求单位返回错误，不清除数据继续进行
		{
			;
		}
		else
		{
			/*先处理单位信息*/
			for (OapUnit unit : unitList)
			{
				// 只处理当前登录的单位信息
				if (ApplicationVariable.INSTANCE.getIUser() == null || unit.getUnitid() != ApplicationVariable.INSTANCE.getUnitid())
					continue;   
				
				// 处理部门信息列表
				List<OapDepart> departList = new ArrayList<OapDepart>();
				// getDepts fills departList in place for this unit, using the current OAP uid.
				ContactOapComFactory.getInstance().getOapDepartCom().getDepts(departList, unit.getUnitid(), -1, 1, 
					ApplicationVariable.INSTANCE.getOapUid(), 0);
			
				// This guard follows each network call and comes before the writes, so data
				// fetched for one account is not stored after logout or an account switch; uid is
				// the id the load started with.
				if (ApplicationVariable.INSTANCE.getIUser() == null
						|| uid != ApplicationVariable.INSTANCE.getOapUid())
				{
					Log.e("ContactLoader", "loadOapUnit interrupted1");
					throw new InterruptedException("interrupted1");	/*请求终止*/
				}


				// Departments are replaced rather than merged: all of the unit's departments are
				// deleted first, so ones removed on the server disappear locally.
				ContactDaoFactory.getImpl(OapDepartDao.class).deleteDeparts(unit.getUnitid());
				ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(departList);
				// 处理用户信息
				unit.setSubDepartList(departList);

				List<OapUser> userList = ContactOapComFactory.getInstance()
						.getOapUnitCom().getUsersByUnitid(unit.getUnitid(), unit.getUid());
				// All relations are cleared here and rebuilt below from the users' relation lists;
				// if a later guard throws, the table stays empty until the next load.
				ContactDaoFactory.getImpl(OapUnitRelationDao.class).deleteUnitRelation();
				ContactDaoFactory.getImpl(OapUserDao.class).insertUser(userList);

				if (ApplicationVariable.INSTANCE.getIUser() == null
						|| uid != ApplicationVariable.INSTANCE.getOapUid())
				{
					Log.e("ContactLoader", "loadOapUnit interrupted2");
					throw new InterruptedException("interrupted2");
				}
				
				if (userList != null)
				{
					// Flattens every user's relations into one batch insert; users with a null
					// list add nothing.
					List<OapUnitRelation> list = new ArrayList<OapUnitRelation>();
					for (OapUser user : userList)
					{
						List<OapUnitRelation> listTemp = user
								.getOapUnitRelations();
						if (listTemp != null)
							list.addAll(listTemp);
					}
					if (ApplicationVariable.INSTANCE.getIUser() == null
							|| uid != ApplicationVariable.INSTANCE
									.getOapUid())
					{
						Log.e("ContactLoader", "loadOapUnit interrupted3");
						throw new InterruptedException("interrupted3");
					}
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(list);
				}
				unit.setSubUserList(userList);
			}
			if (ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "loadOapUnit interrupted4");
				throw new InterruptedException("interrupted4");		/*要么是用户清除缓存了 ，要么是切换用户了*/
			}
		}
		// Passing null starts the recount from the unit's root departments.
		ProcessUserCount(null);	//        重新汇总人员信息
			
		return true;
	}
	
	
		/***
		 * 增量更新组织架构信息
		 * 1.增量更新部门信息
		 * 2.通过最大更新时间获取新增或修改的人员信息
		 * 3.通过最大更新时间获取被删除的人员信息
		 * 有变化时重新汇总人员数量
		 * @param uid  当前用户的uid
		 * @return    总是返回true
		 */
	@Override
	public boolean incrementLoadData(long uid)
			throws HttpException, InterruptedException
	{
		// All three steps always run in this order; an exception in one skips the rest and the
		// recount. Any reported change triggers the recount, but the return value ignores the
		// flags.
		boolean bchange1 = incrementForDepart(uid);
		boolean bchange2 = AddUserforIncre(uid);
		boolean bchange3 = DelUserforIncre(uid);
		if(bchange1 || bchange2 || bchange3)
		{
			ProcessUserCount(null);	//        重新汇总人员信息
		}
		return true;
	}
	
	/**   删除信息：分页获取被删除的人员，删除其单位部门关系
	 * @param uid
	 * @return
	 * @throws HttpException
	 * @throws InterruptedException
	 */
	private boolean DelUserforIncre(long uid) throws HttpException, InterruptedException
	{
		boolean isChange = false;
		int unitid = ApplicationVariable.INSTANCE.getUnitid();
		
		// Zero means no relation with a timestamp is stored for this unit yet.
		long maxUpdateTimeUser = ContactDaoFactory.getImpl(OapUnitRelationDao.class).
				getMaxUpdatetimeByUnit(unitid);
		// Returns true in that case, so incrementLoadData still recounts even though nothing was
		// deleted.
		if(maxUpdateTimeUser == 0)	//  没有本地时间戳时不做增量删除
			return true;
		
		//  获取删除同事的信息
		int total = 1;
		int start = 0;
		int length = 200;
		
		while(start < total)
		{
			JSONObject json = ContactOapComFactory.getInstance().getOapUnitCom().
				getSupportUserDel(maxUpdateTimeUser, -1, start, length);
			if(ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "DelUserforIncre interrupted1");
				throw new InterruptedException("interrupted1");
			}
			if(json !=null)
			{
				total = JSONUtils.getInt(json, "total");
				if(total > 0 && isChange == false)
				{
					isChange = true;
				}
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "users");
				// A missing users array ends paging even if the total says more pages remain.
				if(jsonarray == null)
				{
					break;
				}
				for(int index=0; index<jsonarray.length(); index++)
				{
					JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, index);
					// Each entry removes one user's relation to one department of this unit.
					int did = JSONUtils.getInt(jsontemp, "dept_id");
					long fid = JSONUtils.getLong(jsontemp, "uid");
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).
						deleteUnitRelation(fid, unitid, did);
				}
			}
			start = start + length; //开始取下一页用户信息
		}
		return isChange;
	}

	/**   增加用户信息      (获取到的用户信息重新缓存)
	 * @param uid
	 * @return
	 * @throws HttpException
	 * @throws InterruptedException
	 */
	private boolean AddUserforIncre(long uid) throws HttpException, InterruptedException
	{
		boolean isChange = false;
		int unitid = ApplicationVariable.INSTANCE.getUnitid();
		// 通过最大更新时间获取新增或修改的用户信息，为0时全量获取本单位用户
		long maxUpdateTimeUser = ContactDaoFactory.getImpl(OapUnitRelationDao.class).
				getMaxUpdatetimeByUnit(unitid);

		// With a stored timestamp only changed users are paged in; without one, every user of the
		// unit is fetched.
		if (maxUpdateTimeUser != 0)
		{
			int total = 1;
			int start = 0;
			int length = 200;
			while(start < total)
			{
				JSONObject jsonModifyUserInfo = ContactOapComFactory.getInstance().getOapUnitCom().
					getSupportUserUpdate(maxUpdateTimeUser, -1, start, length);
				if (ApplicationVariable.INSTANCE.getIUser() == null
						|| uid != ApplicationVariable.INSTANCE.getOapUid())
				{
					Log.e("ContactLoader", "AddUserforIncre interrupted4");
					throw new InterruptedException("interrupted4");
				}
				if(jsonModifyUserInfo !=null) //解析数据(解析json字符串，完善数据库的列表)
				{
					total = JSONUtils.getInt(jsonModifyUserInfo, "total");	//用户总数
					if(total > 0 && isChange == false)
					{
						isChange = true;
					}
					JSONArray jsonarray = JSONUtils.getJSONArray(jsonModifyUserInfo, "users");  //用户列表
					if(null == jsonarray)
						break;
					for(int index=0; index<jsonarray.length(); index++)
					{
						JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, index);
						// The unit id and the loader's uid are forced onto each parsed user before
						// it is stored.
						OapUser user = new OapUser(jsontemp);
						user.setUnitid(unitid);
						user.setUid(uid);
						List<OapUnitRelation> list = user.getOapUnitRelations();
						ContactDaoFactory.getImpl(OapUserDao.class).insertUser(user);
						// The user's relations in this unit are deleted and then reinserted, so
						// departments the user left do not linger; the cache is updated last to
						// match the database.
						ContactDaoFactory.getImpl(OapUnitRelationDao.class).
							deleteUnitRelation(user.getFid(), unitid); //先删除这个用户的单位下的部门关系信息，然后重新加入
						if (list != null)
						{
							for (OapUnitRelation our : list)
							{
								ContactDaoFactory.getImpl(OapUnitRelationDao.class).
									insertUnitRelation(our);
							}
						}
						UserCacheManager.getInstance().putCache(user.getFid(), user);
					}
				}
				start = start + length; //开始取下一页用户信息
			}
		}
		else
		{
			// Same sequence as the user step of fullLoadData: insert the users, clear all
			// relations, reinsert per user.
			List<OapUser> userList = ContactOapComFactory.getInstance().
				getOapUnitCom().getUsersByUnitid(unitid, uid);		
					   
			if (ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "AddUserforIncre interrupted1");
				throw new InterruptedException("interrupted1");
			}
			ContactDaoFactory.getImpl(OapUserDao.class).insertUser(userList); // 插入数据库用户基本信息
			if (ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "AddUserforIncre interrupted2");
				throw new InterruptedException("interrupted2");
			}
			ContactDaoFactory.getImpl(OapUnitRelationDao.class).deleteUnitRelation();   //  删除用户原有的部门关系，重新加载
			if (userList != null) // 插入数据库单位关系
			{
				for (OapUser user : userList)
				{
					if (ApplicationVariable.INSTANCE.getIUser() == null
							|| uid != ApplicationVariable.INSTANCE.getOapUid())
					{
						Log.e("ContactLoader", "AddUserforIncre interrupted3");
						throw new InterruptedException("interrupted3");
					}
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).insertUnitRelation(user.getOapUnitRelations());
				}
			}
			isChange = true;	//全量更新一定是有变化的
		}
		return isChange;
	}

	/**   增量的流程获取部门信息 <br>
	 * 		1. 通过最大的时间戳和单位ID获取要更新或者要删除的部门信息
	 * 		2. 获取部门以后操作到数据库
	 * 		3. 服务器返回415时全量获取本单位部门信息
	 * @param uid		当前用户ID
	 * @return      是否有变化
	 * @throws HttpException
	 * @throws InterruptedException
	 */
	private boolean incrementForDepart(long uid) throws HttpException, InterruptedException
	{
		boolean isChange = false;
		int unitid = ApplicationVariable.INSTANCE.getUnitid();
		// The stored department timestamp is an int and is widened to long for the request.
		int maxUpdateTimeDepart = ContactDaoFactory.getImpl(OapDepartDao.class)
				.getMaxUpdatetimeByUnit(unitid);
		ArrayList<OapDepart> dList = null;
		ArrayList<Integer> delDeptList = null;
		
		try
		{
			// 处理部门的增量更新活动
			long maxUpdateTimeDepart1 = maxUpdateTimeDepart;
			dList = ContactOapComFactory.getInstance().getOapDepartCom().
				getDeptUpdate(maxUpdateTimeDepart1, uid, unitid);
			if (ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "incrementForDepart interrupted1");
				throw new InterruptedException("interrupted1");
			}
			// 处理删除部门活动
			delDeptList = ContactOapComFactory.getInstance().getOapDepartCom()
					.getDeptDel(maxUpdateTimeDepart1);
			if (ApplicationVariable.INSTANCE.getIUser() == null
					|| uid != ApplicationVariable.INSTANCE.getOapUid())
			{
				Log.e("ContactLoader", "incrementForDepart interrupted3");
				throw new InterruptedException("interrupted3");
			}
			// Deletions run before updates; each deleted department also loses its relations in
			// this unit.
			if (delDeptList != null && delDeptList.size() > 0)
			{
				isChange = true;
				Iterator<Integer> it = delDeptList.iterator();
				while (it.hasNext())
				{
					int deptid = it.next();
					if (ApplicationVariable.INSTANCE.getIUser() == null
							|| uid != ApplicationVariable.INSTANCE.getOapUid())
					{
						Log.e("ContactLoader", "incrementForDepart interrupted4");
						throw new InterruptedException("interrupted4");
					}
					ContactDaoFactory.getImpl(OapDepartDao.class).deleteDepart(unitid, deptid);
					ContactDaoFactory.getImpl(OapUnitRelationDao.class).
						deleteUnitRelation(uid, unitid, deptid); // 删除单位部门关系
				}
			}
			if (dList != null && dList.size() > 0)
			{
				isChange = true;
				// 处理部门基本信息
				ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(dList);
				if (ApplicationVariable.INSTANCE.getIUser() == null
						|| uid != ApplicationVariable.INSTANCE.getOapUid())
				{
					Log.e("ContactLoader", "incrementForDepart interrupted2");
					throw new InterruptedException("interrupted2");
				}
			}
		}
		catch(HttpException ex)		// 415时直接全量更新部门，不丢出错误
		{
			// For status 415 the unit's departments are replaced with a full fetch. isChange stays
			// false on this path, so a recount then depends on the user steps. Any other HTTP
			// error is rethrown.
			if(ex.getStatusCode() == 415)
			{
				ArrayList<OapDepart> departList = new ArrayList<OapDepart>();
				ContactOapComFactory.getInstance().getOapDepartCom().getDepts(departList, unitid, -1, 1, uid, 0);
				ContactDaoFactory.getImpl(OapDepartDao.class).deleteDeparts(unitid);
				ContactDaoFactory.getImpl(OapDepartDao.class).insertDepart(departList);
			}
			else
			{
				ex.printStackTrace();
				throw ex;
			}
		}
		
		return isChange;
	}
			 
	@Override
	public boolean loadData(boolean fullLoadData, long uid)
			throws HttpException, InterruptedException
	{
		boolean ret = true;
		// The flag key combines the current OAP uid with a fixed suffix and is written only after
		// a full load returns true.
		if (fullLoadData)
		{
			ret = this.fullLoadData(uid);
			if (ret == true)
			{
				SharedPreferenceHelper.getInstance
						(ApplicationVariable.INSTANCE.applicationContext).saveBooleanKey
						(ApplicationVariable.INSTANCE.getOapUid() + "-LoadFullWorkerData", true);
			}
		}
		else
		{
			boolean bFullLoad = SharedPreferenceHelper.getInstance
					(ApplicationVariable.INSTANCE.applicationContext).loadBooleanKey
					(ApplicationVariable.INSTANCE.getOapUid() + "-LoadFullWorkerData", false);
			// No full load has been recorded for this user, so the call recurses with fullLoadData
			// set to true.
			if (bFullLoad == false)
			{
				ret = this.loadData(true, uid);
			}
			else
			{
				ret = this.incrementLoadData(uid);
			}
		}
		return ret;
	}
	
	
	@Override
	public int calcUserCount(AbsNodeData nodaData)
	{
		if (nodaData == null){
			return 0;
		}
		
		int iUserCount = 0;
		// Types -11 and -12 count every relation row stored for the whole unit. Type -1 reads the
		// total saved by ProcessUserCount, so it is only as fresh as the last recount.
		if ((nodaData.getType() == -11)
				|| (nodaData.getType() == -12))
		{
			List<OapUnitRelation> childUserList = ContactDaoFactory.getImpl(OapUnitRelationDao.class).
				searchUnitRelation(ApplicationVariable.INSTANCE.getUnitid());
			if (childUserList != null)
			{
				iUserCount += childUserList.size();
			}
		}
		else if (nodaData.getType() == -1)
		{
			OapDepart oapDepartData = ContactDaoFactory.getImpl(OapDepartDao.class)
					.searchDepartByDeptid((int) nodaData.getNode_id());
			// 存在这个部门
			if (oapDepartData != null)
			{
				iUserCount = oapDepartData.getUserCount();
			}
		}
		return iUserCount;
	}
	
	
	/**   处理用户数量问题     ( 更新部门信息以后重新处理用户数量 )
	 * <br> 处理逻辑为，递归汇总部门及其子部门的人员数量并保存
	 * @param departInfo
	 * @return
	 */
	public int ProcessUserCount(OapDepart departInfo)
	{
		int iUserCount = 0;
		// With null, each root department (parent id 0) is recounted, but their totals are not
		// summed, so this branch returns 0.
		if(departInfo == null)
		{
			List<OapDepart> childDepartList = ContactDaoFactory.getImpl(OapDepartDao.class).
				searchDepartlist(ApplicationVariable.INSTANCE.getUnitid(), 0);
			if(childDepartList.size() > 0)
			{
				for(OapDepart oapdepart2 : childDepartList)
				{
					ProcessUserCount(oapdepart2);
				}
			}
		}
		else    //  处理用户数量和部门
		{
			
			// A department's total is its own relation rows plus its sub-departments' totals.
			// Example: A has 3 rows and children B (2) and C (1, with child D holding 4). Then
			// D=4, C=5, B=2 and A=3+2+5=10, each saved through updateDepart.
			List<OapUnitRelation> childUserList = ContactDaoFactory.getImpl(OapUnitRelationDao.class).
				searchUnitRelation(ApplicationVariable.INSTANCE.getUnitid(), departInfo.getDeptid());
			if(childUserList != null && childUserList.size() > 0)
			{
				iUserCount += childUserList.size();
			}

			List<OapDepart> childDepartList = ContactDaoFactory.getImpl(OapDepartDao.class).
			searchDepartlist(ApplicationVariable.INSTANCE.getUnitid(), departInfo.getDeptid());
			if(childDepartList == null || childDepartList.size() <= 0)
			{
				
			}
			else
			{
				for(OapDepart subDepart : childDepartList)
				{
					// Marks each child with type -1, the department type that calcUserCount and
					// getParentInfo test for.
					subDepart.setType(-1);
					iUserCount += ProcessUserCount(subDepart);
				}
			}
			departInfo.setUserCount(iUserCount);
			ContactDaoFactory.getImpl(OapDepartDao.class).updateDepart(departInfo);
		}
		
		return iUserCount;
	}
	
	
	/*1.如果是人员，获取该人员所有的单位关系，然后查询出对应的部门列表
	 * 2.如果是部门，那么就需要将父亲部门的信息放在一个列表中
	 */
	@Override
	public boolean getParentInfo(AbsNodeData nodaData, List<AbsNodeData> nodelist)
	{
		if(nodaData == null || nodelist == null)
			return false;
		else
		{
			// A department node adds only its immediate parent. It returns false when no
			// department is found for the parent id, for example at a root.
			if(nodaData.getType() == -1) //部门
			{
				OapDepart currentDept = (OapDepart) nodaData;
				int parentid = currentDept.getParentid();
				OapDepart parentDept = ContactDaoFactory.getImpl(OapDepartDao.class).
					searchDepartByDeptid(parentid);
				if(parentDept == null)
				{
					return false;
				}
				else
				{
					nodelist.add(parentDept);
					return true;
				}
			}
			else if(nodaData.getType() == -4)		//  人员
			{
				// For a person node, the node id is used as the user's fid. Relations with dept id
				// 0 are skipped, and the method returns true whenever relations exist, even if no
				// department was found.
				List<OapUnitRelation> unitRelationList = ContactDaoFactory.getImpl(OapUnitRelationDao.class).
						searchUnitRelationByfid(nodaData.getNode_id());
				if(unitRelationList == null || unitRelationList.size() == 0)
					return false;
				for(OapUnitRelation unitRelation : unitRelationList)
				{
					if(unitRelation.getDeptid() != 0)
					{
						OapDepart tempDepart = ContactDaoFactory.getImpl(OapDepartDao.class).
							searchDepartByDeptid(unitRelation.getDeptid());
						if(tempDepart != null)
							nodelist.add(tempDepart);
					}
				}
				return true;
			}
			else
				return false;
		}
	}

	
	// 暂不处理，直接返回true
	@Override
	public boolean getChildlList(AbsNodeData nodaData, List<AbsNodeData> nodelist)
	{
		// Ignores both arguments and leaves nodelist unchanged.
		return true;
	}

	//	填充指定的节点的数据
	public boolean getChildData(long Id, List<OapDepart> departList,
			List<OapUserSimple> userList)
	{
		//  查询子部门      (综合起来就是返回一页包含所有的部门和人员)
		 if(departList != null)
	     {
			// Appends the sub-departments whose parent is Id and the users of department Id in the
			// current unit. Id is narrowed to int, and a null list skips its query.
			List<OapDepart>	oapDepartsTemp = ContactDaoFactory.getImpl(OapDepartDao.class).
				searchSubDepartsByParentid((int)Id);
			departList.addAll(oapDepartsTemp);
	     }
		//  查询部门下的人员
	     if(userList != null)
	     {
		     List<OapUserSimple> oapUsersTemp = ContactDaoFactory.getImpl(OapUserDao.class).
					searchUsersByDeptid(ApplicationVariable.INSTANCE.getUnitid(), (int)Id);
		     userList.addAll(oapUsersTemp);
	     }
		return true;
	}
}

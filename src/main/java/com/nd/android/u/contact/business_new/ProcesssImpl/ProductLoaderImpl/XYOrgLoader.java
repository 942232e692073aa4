/*
 * Builds the organization tree for the current user and picks data sources by the user's identity.
 * Students get class data from UniversityClassLoader. Staff get both class data and
 * department/worker data from WorkerLoader. loadData refreshes the stored data. getChildlList
 * expands one node into its children, and getParentInfo appends the nodes above a node. Both write
 * into the caller's list, then re-tag entries with AbsNodeDataTool.ConvertABSNodeList and
 * recompute counts with ProcessUserCount. Nodes are told apart by negative type codes, and a null
 * node means the top level. Identity is read from ApplicationVariable on every call, so results
 * follow the current user.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.UniversityClassLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.WorkerLoader;
import com.nd.android.u.contact.business_new.Tool.AbsNodeDataTool;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public class XYOrgLoader implements IOrganizationLoader {
	
	private static XYOrgLoader instance = null;
	
	/**
	 * Lazily creates the shared instance under the class lock.
	 */
	public static synchronized  IOrganizationLoader getInstance()
	{
		if(instance == null)
		{
			instance = new XYOrgLoader();
		}
		return instance;
	}
	
	/**
	 * 全量加载组织结构
	 */
	@Override
	public boolean fullLoadData(long uid) throws HttpException, InterruptedException
	{
		return true;
	}

	
	/**
	 * 增量加载组织结构
	 */
	@Override
	public boolean incrementLoadData(long uid) throws HttpException, InterruptedException
	{
		return true;
	}
	
	/**
	 *  数据加载
	 * @param fullLoadData: true -- 全量加载， false -- 增量加载
	 */
	@Override
	public boolean loadData(boolean fullLoadData, long uid) throws HttpException, InterruptedException
	{
		
		// 删除当前用户 OAP uid 对应的用户数据
		long unitid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
		ContactDaoFactory.getImpl(OapUserDao.class).deleteUser((int)unitid);
		
		// The current user's record is already deleted before this dispatch. A user who is neither
		// student nor staff gets false with nothing reloaded.
		boolean loadData;
		// 学生用户
		if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
				== ApplicationVariable.IDENTITY.STUDENT) {
			loadData = UniversityClassLoader.getInstance().loadData(fullLoadData, uid);// 班级列表信息
		}
		// 职工用户
		else if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
				== ApplicationVariable.IDENTITY.STAFF) {
			// Both loads run for staff without short-circuiting, so worker data is still loaded
			// when the class load fails. The result is true only if both succeed.
			boolean rtnUniversitydata = UniversityClassLoader.getInstance().loadData(fullLoadData, uid);// 班级列表信息
			boolean rtnWorkerdata = WorkerLoader.getInstance().loadData(fullLoadData, uid);// 工号列表信息
			loadData =  rtnUniversitydata && rtnWorkerdata;
			
		}
		else{
			loadData = false;
		}
		return loadData;
	}

	@Override
	public int calcUserCount(AbsNodeData nodaData) {
		return 0;
	}
	
	/**
	 * 加载指定节点上级数据
	 */
	@Override
	public boolean getParentInfo(AbsNodeData nodaData, List<AbsNodeData> nodelist) 
	{

		boolean result = true;
		// Null inputs return false and leave nodelist untouched.
		if ((nodaData == null) || (nodelist == null)) 
		{
			return false;
		}
		
		// For a type -3 node the parent depends on identity: students get a -14 node, staff a -13
		// node. ProcessUserCount then recomputes counts over the whole list.
		if(nodaData.getType() == -3)
		{
			// 学生用户
			if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
					== ApplicationVariable.IDENTITY.STUDENT) {
				
				AbsNodeData unitNode = AbsNodeDataTool.MakeABSNode(-14);
				nodelist.add(unitNode);

				AbsNodeDataTool.ProcessUserCount(nodelist);
				
			}
			// 职工用户
			else if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
					== ApplicationVariable.IDENTITY.STAFF) {
				
				AbsNodeData unitNode = AbsNodeDataTool.MakeABSNode(-13);
				nodelist.add(unitNode);

				AbsNodeDataTool.ProcessUserCount(nodelist);
				
			}
			else{
				result = false;
			}
			
		}
		else if(nodaData.getType() == -1)
		{
			// The cast assumes every type -1 node is an OapDepart. A parent id of 0 gives the -12
			// node as parent. Otherwise WorkerLoader fills the chain and every entry is re-tagged
			// as -1.
			if(((OapDepart) nodaData).getParentid() == 0)
			{
				AbsNodeData unitNode = AbsNodeDataTool.MakeABSNode(-12);
				nodelist.add(unitNode);

				AbsNodeDataTool.ProcessUserCount(nodelist);
			}else
			{
				result = WorkerLoader.getInstance().getParentInfo(nodaData, nodelist);
				AbsNodeDataTool.ConvertABSNodeList(-1, nodelist);
				
				AbsNodeDataTool.ProcessUserCount(nodelist);
			}
		}
		else if(nodaData.getType() == -4)
		{
			// Type -4 nodes take their parent chain from WorkerLoader, re-tagged as -1.
			result = WorkerLoader.getInstance().getParentInfo(nodaData, nodelist);
			AbsNodeDataTool.ConvertABSNodeList(-1, nodelist);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		else if(nodaData.getType() == -5)
		{
			// Type -5 nodes take their parent chain from UniversityClassLoader, re-tagged as -3.
			result = UniversityClassLoader.getInstance().getParentInfo(nodaData, nodelist);	
			AbsNodeDataTool.ConvertABSNodeList(-3, nodelist);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		else
		{
			result = false;
		}
		
		return result;
		
	}
	
	
	/**
	 * 加载指定节点的子数据
	 */
	@Override
	public boolean getChildlList(AbsNodeData nodeData, List<AbsNodeData> nodelist)
	{

		// The result stays false when no branch runs, e.g. an unhandled node type, or a null node
		// for a user who is neither student nor staff.
		boolean result = false;
		// Scratch lists filled by the sub-loaders, then re-tagged and appended to nodelist.
		List<OapDepart> departList  = new ArrayList<OapDepart>();
		List<OapUserSimple> userList = new ArrayList<OapUserSimple>();
		List<OapJMClass> jmclassList = new ArrayList<OapJMClass>();
		List<OapUserSimple> classMemberList = new ArrayList<OapUserSimple>();
		// 获取大学班级中成员列表
		
		if (nodelist == null) {
			return result;
		}

		if(nodelist == null) {
			return result;
		}

		// 最顶层目录
		if (nodeData == null) {
			// 学生用户
			if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
					== ApplicationVariable.IDENTITY.STUDENT) {
				
				AbsNodeData unitNode = AbsNodeDataTool.MakeABSNode(-14);
				nodelist.add(unitNode);

				AbsNodeDataTool.ProcessUserCount(nodelist);
				result = true;
			}
			// 职工用户
			else if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) 
					== ApplicationVariable.IDENTITY.STAFF) {
				// Staff see a -12 node followed by a -13 node. The -13 node is removed when its
				// count after ProcessUserCount is 0. For example, staff with no class members get
				// a one-item list holding only -12.
				AbsNodeData rootNode;
				rootNode = AbsNodeDataTool.MakeABSNode(-12);
				nodelist.add(rootNode);
				
				AbsNodeData unitNode = AbsNodeDataTool.MakeABSNode(-13);
				nodelist.add(unitNode);

				AbsNodeDataTool.ProcessUserCount(nodelist);
				if(unitNode.getAbsUsercount() == 0)
				{
					nodelist.remove(unitNode);
				}
				result = true;
			}
		}
		else if (nodeData.getType() == -12)
		{
			// Parent id 0 asks WorkerLoader for the top-level departments and users. Departments
			// become -1 and users -4, and departments are appended ahead of users.
			result = WorkerLoader.getInstance().getChildData(0, departList, userList);
			
			AbsNodeDataTool.ConvertABSNodeList(-1, departList);
			AbsNodeDataTool.ConvertABSNodeList(-4, userList);
			
			nodelist.addAll(departList);
			nodelist.addAll(userList);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		else if (nodeData.getType() == -13)
		{
			// Types -13 and -14 both list all classes, each re-tagged as -3.
			result = UniversityClassLoader.getInstance().getClassList(jmclassList);
			AbsNodeDataTool.ConvertABSNodeList(-3, jmclassList);
			nodelist.addAll(jmclassList);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		// 最顶层目录为学校班级
		else if (nodeData.getType() == -14)
		{
			result = UniversityClassLoader.getInstance().getClassList(jmclassList);
			AbsNodeDataTool.ConvertABSNodeList(-3, jmclassList);
			nodelist.addAll(jmclassList);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		else if (nodeData.getType() == -3)
		{
			// Lists the members of the class whose id is this node's id and re-tags them as -5.
			result = UniversityClassLoader.getInstance().getClassMember(nodeData.getNode_id(), classMemberList);
			AbsNodeDataTool.ConvertABSNodeList(-5, classMemberList);
			
			nodelist.addAll(classMemberList);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
		}
		else if (nodeData.getType() == -1)
		{
			
			// Same as the -12 branch, but uses this department's id as the parent id.
			result = WorkerLoader.getInstance().getChildData(nodeData.getNode_id(), departList, userList);
			
			AbsNodeDataTool.ConvertABSNodeList(-1, departList);
			AbsNodeDataTool.ConvertABSNodeList(-4, userList);
			
			nodelist.addAll(departList);
			nodelist.addAll(userList);
			
			AbsNodeDataTool.ProcessUserCount(nodelist);
			
		}	
		return result;
		
	}
}

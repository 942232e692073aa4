/*
 * One node of the contact tree: a unit, department, user, class group or virtual group, its kind
 * held in mtype and decided by whichever setter or constructor ran last. Unit, dept and class ids
 * come from the backing object where the type has one and from plain fields otherwise, and getNode
 * packs them into a cached Node key. Children are kept as Node keys in a structural list and a
 * user list, plus a TreeNode list, and a caller-supplied Map<Node, TreeNode> turns keys back into
 * nodes for recursive walks. Each add sets the child's parent link, which isParent,
 * isParentCollapsed and getParentNodeName walk upward.
 */
package com.nd.android.u.contact.dataStructure;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.TreeNodePro;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeNode
{
	public final static int OAPUNITNODETYPE = 0;		//单位
	public final static int OAPDEPARTNODETYPE = 1;//部门
	public final static int OAPUSERNODETYPE = 2;	//用户
	public final static int OAPCLASSTYPE = 3;	//群

	public final static int VIRTUALTYPE = 4;//虚拟群
	
	private int countOnLine;
	private Node mnode;
	private int mnodeStatus;
	private int mlevel = 0; // 层次数
	/**
	 * Values 3 (class) and 4 (virtual group) are also set, by setOapClass and setVirtualNode.
	 */
	private int mtype = 0; // 类型: 0:企业节点，1:部门节点, 2:用户节点
	private OapUnit munit;
	private OapDepart mdepart;
	private int munitid;
	private int mdeptid;
	private long mfid;
	/**
	 * Holds Node keys for unit/department children, not TreeNode objects; getChildUserNode maps
	 * them back through a caller's cache.
	 */
	private List<Node> childrenList = new ArrayList<Node>(); // 子节点列表
	private List<TreeNode> childrenTreeNodeList = new ArrayList<TreeNode>(); //子树形节点
	private List<Node> muserchildrenList = new ArrayList<Node>(); // 用户子节点(人员)列表
	private TreeNode parentNode; // 父节点
	private boolean isExpand = false; // 是否展开
	private boolean misSelectExpand = false; // 选人是否展开
	private int misLoad;	//是否加载子节点 service
	private boolean mfirstLoader;
	private boolean malreadyRead = false;
	private int mclassType;
	private int mclassid;
	private OapClass moapClass;
	private int mcourseid;
	/**
	 * Starts at -1 and setEmpty restores -1; getCount and getUserCount both return it unchanged.
	 */
	private int mcount = -1;
	private VirtualNode mvirtualNode;
	private boolean mloaderFlag; //选人-》新课程选择时，是否需要加载树节点
	private boolean isManager = false;
	
	public TreeNode(){
		
	}
	public TreeNode(OapClass oapclass)
	{
		setOapClass(oapclass);
		isExpand = false;
		misSelectExpand = false;
	}
	public TreeNode(OapClassRelation ocr)
	{
		setUser(ocr);
	}
	public TreeNode(OapUnit unit)
	{
		setUnit(unit);
		isExpand = false;
		misSelectExpand = false;
	}
	public TreeNode(OapDepart depart)
	{
		setDepart(depart);
	}
	public TreeNode(OapUnitRelation our)
	{
		setUser(our);
	}
	
	public boolean getIsManager() {
		return isManager;
	}
	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
	}
	/**
	 * Returns the node to its freshly built state for reuse; clearing mnode matters because
	 * getNode would otherwise keep returning the key built from the old ids. mnodeStatus,
	 * mclassType, mcourseid and isManager are not reset.
	 */
	public final void setEmpty()
	{
		if (childrenList != null)
		{
			childrenList.clear();
		}
		if (childrenTreeNodeList != null)
		{
			childrenTreeNodeList.clear();
		}
		if (muserchildrenList != null)
		{
			muserchildrenList.clear();
		}
		parentNode = null;
		mnode = null;
		mlevel = 0;
		isExpand = false;
		misSelectExpand = false;
		mtype = 0;
		malreadyRead = false;
		
		munit = null;
		mdepart = null;
		moapClass = null;
		mvirtualNode = null;
		
		mclassid = 0;
		munitid = 0;
		mdeptid = 0;
		mfid = 0;
		misLoad = 0;
		mloaderFlag = false;
		mfirstLoader = false;
		mcount = -1;
		countOnLine = 0;
	}
	
	public final int getNodeStatus() {
		return mnodeStatus;
	}
	public final void setNodeStatus(int nodeStatus) {
		this.mnodeStatus = nodeStatus;
	}
	public final int getCourseid()
	{
		return mcourseid;
	}
	public final void setCourseid(int courseid)
	{
		mcourseid = courseid;
	}
	public final List<Node> getUserchildrenList()
	{
		return muserchildrenList;
	}
	public final void setUserchildrenList(List<Node> userchildrenList)
	{
		this.muserchildrenList = userchildrenList;
	}
	/**
	 * 是不是父节点
	 */
	public final boolean isParentNode()
	{
		// Only user nodes are leaves; every other type, virtual groups included, counts as a
		// parent.
		switch (mtype)
		{
		case OAPUSERNODETYPE:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * 选人-选择课程面时的加载节点标记
	 */
	public final boolean isLoaderFlag(){
		return mloaderFlag;
	}
	
	public final void setLoaderFlag(boolean loaderFlag)
	{
		this.mloaderFlag = loaderFlag;
	}
	
	public final List<TreeNode> getChildrenTreeNodeList() {
		return childrenTreeNodeList;
	}
	
    public final int getClassType() {
    	return mclassType;
    }
    public final void setClassType(int classType) {
    	this.mclassType = classType;
    }
    
    public final synchronized int getCountOnLineUser()
    {
    	return  this.countOnLine == -1? this.countOnLine : this.countOnLine;
    } 
    
    public final void setOnLineCount(int count)
    {
    	this.countOnLine =  count;
    } 
    
    public final synchronized void reSetCountOnLineUser(){
    	if(parentNode != null){//更新在线
    		parentNode.reSetCountOnLineUser();
    	}
    } 
    
    public final synchronized int getCount(){
    	return getUserCount();
    } 
    
    public final Node getNode(){
    	// Built once from the ids current at the first call and then cached, so later id or type
    	// setters don't change it until setEmpty clears it.
    	if(mnode == null){
    		mnode = new Node(getUnitid(), getDeptid(), getFid(), getClassid(),getVirtualId(), getType(), getClassType());
    	}
    	return mnode;
    }
    
    public final int getVirtualId(){
    	return mtype == VIRTUALTYPE ? getVirtualNode().getVirtualId() : 0;//虚拟群才有
    }
	public final int getUserCount()
	{
		return mcount;
	}
	public final boolean isFirstLoader()
	{
		return mfirstLoader;
	}
	public final void setFirstLoader(boolean isFirstLoader)
	{
		this.mfirstLoader = isFirstLoader;
	}
	public final void setUserCount(int count)
	{
		mcount = count;
	}
	
	
	public final int getUnitid(){
		// Department nodes take the unit from their department, unit nodes from their unit, all
		// others from munitid; e.g. a user node built from an OapUnitRelation returns that
		// relation's unit id.
		return mtype == TreeNode.OAPDEPARTNODETYPE ? getDepart().getUnitid() // 部门节点
				: (mtype == TreeNode.OAPUNITNODETYPE ? getUnit().getUnitid() // 单位节点
						: munitid);
	}
	public final int getClassid()
	{
		// User nodes return mclassid, which only setUser(OapClassRelation) or setClassid fill.
		return mtype == TreeNode.OAPCLASSTYPE ? getOapClass().getClassid() //群节点
				: (mtype == TreeNode.VIRTUALTYPE ? getVirtualNode().getClassid() //
					: mclassid);
	}
	
	public final int getDeptid()
	{
		return mtype == TreeNode.OAPDEPARTNODETYPE ? getDepart().getDeptid() // 部门节点
				: mdeptid;
	}
	public final OapDepart getDepart()
	{
		return mdepart;
	}
	public final void setDepart(OapDepart depart)
	{
		mdepart = depart;
		// depart must be non-null; the dept id is also copied to mdeptid so getDeptid still has it
		// if setType later changes the type.
		mdeptid = depart.getDeptid();
		mtype = OAPDEPARTNODETYPE;
	}
	public final OapUnit getUnit()
	{
		return munit;
	}
	public final void setUnit(OapUnit unit)
	{
		munit = unit;
		munitid = unit.getUnitid();
		mtype = OAPUNITNODETYPE;
	}
	
	public final void setUnitid(int unitid)
	{
		munitid = unitid;
	}
	public final void setClassid(int classid)
	{
		mclassid = classid;
	}

	
	public final void setOapClass(OapClass oapClass)
	{
		moapClass = oapClass;
		mtype = OAPCLASSTYPE;
	}
	
	public final void setUser(OapUnitRelation our)
	{
		mfid = our.getFid();
		munitid = our.getUnitid();
		mdeptid = our.getDeptid();
		mtype = OAPUSERNODETYPE;
	}
	
	public final void setType(int type)
	{
		mtype = type;
	}
	
	public final void setUser(OapClassRelation ocr)
	{
		mfid = ocr.getFid();
		mclassid = ocr.getClassid();
		// Unlike the unit-relation overload, this also records the class type and leaves unit and
		// dept ids untouched.
		mclassType = ocr.getType();
		mtype = OAPUSERNODETYPE;
	}

	public final int getType()
	{
		return mtype;
	}

	/**
	 * 添加单位/部门子节点
	 * 
	 * @param childNode
	 */
	public final synchronized void addChildNode(TreeNode childNode)
	{
		if (childrenList == null)
		{
			childrenList = new ArrayList<Node>();
		}
		// Duplicates are detected by the child's Node key through Node's equals, so a second child
		// with the same ids is ignored and its parent link is not set.
		if (!childrenList.contains(childNode.getNode()))
		{
			childrenList.add(childNode.getNode());
			childNode.setParent(this);
		}
	}
	
	/**
	 * 添加子treeNode节点
	 * @param childNode
	 */
	public final synchronized void addChildTreeNode(TreeNode childNode){
		if (childrenTreeNodeList == null)
		{
			childrenTreeNodeList = new ArrayList<TreeNode>();
		}
		// Here duplicates are checked with TreeNode.equals, which compares the type-specific ids
		// rather than object identity.
		if (!childrenTreeNodeList.contains(childNode))
		{
			childrenTreeNodeList.add(childNode);
			childNode.setParent(this);
		}
	}

	/**
	 * 添加用户节点
	 * 
	 * @param childNode
	 */
	public final synchronized void addUserChildNode(TreeNode childNode)
	{
		if (muserchildrenList == null)
		{
			muserchildrenList = new ArrayList<Node>();
		}
		if (!muserchildrenList.contains(childNode.getNode()))
		{
			muserchildrenList.add(childNode.getNode());
			childNode.setParent(this);
		}
	}
	
	public final OapClass getOapClass()
	{
		return moapClass;
	}

	public final void setLevel(int level)
	{
		mlevel = level;
	}

	public final void setParent(TreeNode node)
	{
		// Keeps a node from becoming its own parent, which would make the upward walks in isParent
		// and isParentCollapsed recurse without end.
		if (!node.equals(this))
		{
			parentNode = node;
		}
	}

	public final TreeNode getParent()
	{
		return parentNode;
	}

	public final int getLevel()
	{
		return mlevel;
	}

	public final boolean isExpanded()
	{
		return isExpand;
	}

	public final void setExpand(boolean isExpanded)
	{
		isExpand = isExpanded;
	}

	public final boolean isSelectExpanded()
	{
		return misSelectExpand;
	}
	
	public final void setSelectExpand(boolean isSelectExpand)
	{
		misSelectExpand = isSelectExpand;
	}
	
	public final long getFid()
	{
		return mfid;
	}

	public final void setFid(long fid)
	{
		mfid = fid;
	}
	
	/**
	 * 父节点是否折叠
	 */
	public final boolean isParentCollapsed()
	{
		// A root answers with its own state: not expanded counts as collapsed. Otherwise any
		// collapsed ancestor gives true; e.g. with root A and its child B both expanded,
		// grandchild C walks B then A and returns !true = false.
		boolean resultFlag = true;
		if (parentNode == null)
		{
			resultFlag = !isExpand;
		}
		else
		{
			if (parentNode.isExpanded()) // 父节点已经打开,遍历父节点的父节点
			{
				resultFlag = parentNode.isParentCollapsed();
			}
		}
		return resultFlag;
	}
	
	public final int getIsLoadService()
	{
		return misLoad;
	}
	
	public final void setIsLoadService(int isLoad)
	{
		misLoad = isLoad;
	}
	
	/**
	 * 是不是节点的爹
	 * 
	 * @param node
	 */
	public final boolean isParent(TreeNode node)
	{
		if (parentNode == null){ // 已经到顶了
			return false;
		}
		
		// Uses equals, so another TreeNode object with the same type and ids also counts; the walk
		// checks every ancestor up to the root.
		if (node.equals(parentNode))
		{
			return true;
		}
		else
		{
			return parentNode.isParent(node);
		}
	}
	
    /**
     * childrenTreeNodeList is not consulted, so a node holding only TreeNode children reports
     * false.
     */
    public final boolean hasChildren() {
    	// Returns true when at least one child list is not empty.
    	return !(childrenList.isEmpty() && muserchildrenList.isEmpty());
    }

	/**
	 * 获取父节点名
	 */
	public final String getParentNodeName()
	{
		String parentName = "";
		// A node without a parent, or whose parent is a user or class node, gets an empty name.
		if (parentNode == null){
			parentName = "";
		}else{
			switch (parentNode.getType())
			{
			case TreeNode.OAPUNITNODETYPE:// 企业节点
				parentName = parentNode.getUnit().getName();
				break;
			case TreeNode.OAPDEPARTNODETYPE:// 部门节点
				parentName = parentNode.getDepart().getDeptname();
				break;
			case TreeNode.VIRTUALTYPE:// 虚拟群节点
				parentName = parentNode.mvirtualNode.getName();
				break;
			}
		}
		return parentName;
	}
	
	/**
	 * 获取节点名称
	 */
	public final String getNodeName()
	{
		String name = "";
		switch (mtype)
		{
		case TreeNode.OAPUNITNODETYPE:// 企业节点
			name = getUnit().getName();
			break;
		case TreeNode.OAPDEPARTNODETYPE:// 部门节点
			name = getDepart().getDeptname();
			break;
		case TreeNode.OAPUSERNODETYPE:// 用户节点
			// The name comes from the user cache first, then the database; if neither has the
			// user, the localized unknown-name string is used.
			OapUser user = UserCacheManager.getInstance().getUser(mfid);
			if(user == null)
				user = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(mfid);
			name = user != null ? user.getUserName() : ApplicationVariable.INSTANCE.applicationContext.getString(R.string.unknow_name);
			break;
		case TreeNode.OAPCLASSTYPE:// 群节点
			name = moapClass.getClassname();
			break;
		case TreeNode.VIRTUALTYPE:
			name = mvirtualNode.getName();
			break;
		}
		return name;
	}
	
	public final void setDeptid(int deptid)
	{
		mdeptid = deptid;
	}
	 
	
	public final boolean isAlreadyRead()
	{
		return malreadyRead;
	}
	
	public final void setAlreadyRead(boolean alreadyRead)
	{
		malreadyRead = alreadyRead;
	}
	
	public final synchronized List<Node> getChildreNodeList(){
		return childrenList;
	}
	

	
	
	@Override
	public final boolean equals(Object o)
	{
		if (o instanceof TreeNode)
		{
			TreeNode nodetemp = (TreeNode) o;
			// Nodes of different types are never equal; within a type only the ids identifying
			// that kind are compared, so a user node matches on fid, class id, dept id and course
			// id but ignores the unit id.
			if (nodetemp.getType() != mtype){
				return false;
			}
			
			switch (nodetemp.getType())
			{
			case OAPUNITNODETYPE:
				return (nodetemp.getUnit().getUnitid() == getUnit().getUnitid());
				
			case OAPDEPARTNODETYPE:
				return (nodetemp.getDepart().getUnitid() == getDepart()
						.getUnitid() && nodetemp.getDepart().getDeptid() == getDepart()
						.getDeptid());
				
			case OAPUSERNODETYPE:
				return (nodetemp.mfid == mfid && nodetemp.getClassid() == getClassid()
						&& nodetemp.getDeptid()  == getDeptid() && nodetemp.getCourseid() == getCourseid());
				
			case OAPCLASSTYPE:
				return (nodetemp.getClassid() == getClassid());
			case VIRTUALTYPE:
				return (mvirtualNode.getVirtualId() == nodetemp.getVirtualNode().getVirtualId() 
						&& mvirtualNode.getClassid() == nodetemp.getVirtualNode().getClassid());
			}
		}
		return false;
	}
	@Override
	public final int hashCode() {
		// Equal nodes always share a type, so hashing on the type alone stays consistent with
		// equals.
		return mtype;
	}
	
    public final long [] getChildfids(){
        // Returns null only when the user list is null; otherwise the fids of entries whose type
        // is user, e.g. three entries of which two are users give a length-2 array.
        long [] fids=null;
        if(muserchildrenList != null){
        	List<Long> fidsList = new ArrayList<Long>();
        	for (Node node : muserchildrenList) {
        		if(node.getType() == TreeNode.OAPUSERNODETYPE){
        			fidsList.add(node.getFid());
        		}
			}
        	fids=new long[fidsList.size()];
        	int index = 0;
        	for (Long fid : fidsList) {
        		fids[index++] = fid;
			}
        }
        return fids;
    }
    
    @Override
    public final String toString() {
    	return String.format("unitid=%s,deptid=%s,fid=%s,type=%s", getUnitid(), getDeptid(), mfid,mtype);
    }
    
    public final void setVirtualNode(VirtualNode virtualNode){
    	mtype = VIRTUALTYPE;
    	mvirtualNode = virtualNode;
    }
    
    public final VirtualNode getVirtualNode(){
    	return mvirtualNode;
    }
    
    public final void toggleChecked(){
    	// Passes true when the status is anything but 1 and false when it is 1, leaving the work
    	// to TreeNodePro.
    	TreeNodePro.getInstance().setChecked(mnodeStatus != 1, this, true);
    }
    
    public final void toggleSingleChecked(){
    	// Status 0 becomes 1 and any other value, e.g. 2, becomes 0.
    	if(mnodeStatus == 0){
    		mnodeStatus = 1;
    	}else{
    		mnodeStatus = 0;
    	}
    }
    
    public final void getChildUserNode(ArrayList<Long> list , boolean recurrence, Map<Node, TreeNode> mCache){
    	// A null list makes the whole call a no-op. The signed-in user, users missing from the
    	// user cache and users whose isactive is 0 are skipped.
    	if(list != null){
    		List<Node> listTemp = getUserchildrenList();
    		for (Node nodetemp : listTemp) {
    			if(nodetemp.getFid() != ApplicationVariable.INSTANCE.getOapUid()){
	    			OapUser user = UserCacheManager.getInstance().getUser(nodetemp.getFid());
	    			if(user != null){
	        			if(user.getIsactive()!=0){
	        				list.add(nodetemp.getFid());
	        			}
	    			}
    			}
			}
    		if(recurrence && childrenList != null){
    			// Recursion follows only structural children found in mCache; keys without a
    			// cached TreeNode are passed over along with their subtrees.
    			for (Node node :  childrenList) {
    				TreeNode treeNode =  mCache.get(node);
    				if(treeNode != null){
    					treeNode.getChildUserNode(list, recurrence, mCache);
    				}
        		}
    		}
    	}
    }
}

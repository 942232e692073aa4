/*
 * Builds and edits the trees used when picking contacts: a class tree read from the local
 * database, with grouping nodes for students, parents and guardians under each class, and a flat
 * list of units followed by their departments. The tree itself lives in TreeNode parent and child
 * links, while the screen uses a flat List<TreeNode> of visible rows. expandTreeNode and
 * collTreeNode insert or remove a node's descendants in that flat list to match. One eagerly
 * created instance is shared.
 */
package com.nd.android.u.contact.business;

import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.dataStructure.VirtualNode;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.List;

public final class SelectUnitPro {

	private static final String TAG = "SelectUnitPro";
	private static SelectUnitPro instance = new SelectUnitPro();

	public static SelectUnitPro getInstance() {
		return instance;
	}
	
	private SelectUnitPro() {
	}

	/***
	 * 扩展树节点
	 * 
	 * @param list
	 * @param position
	 * @return 增加节点数量
	 */
	public int expandTreeNode(List<TreeNode> list, int position) {
		// Inserts the children of the row at position directly after it, descending into children
		// already marked expanded, and returns how many rows were added. position + cnt is the
		// index of the last inserted row, so nested rows follow their parent. Example: a node at 2
		// with children A (expanded, child A1) and B puts A at 3, A1 at 4 and B at 5, returning 3.
		int cnt = 0;
		TreeNode node = null;
		if (list == null || list.size() == 0) {
			return cnt;
		}
		// A position above the list size returns 0 with no change.
		if (position > list.size()) {
			return cnt;
		}
		node = list.get(position);
		// The node is marked expanded even when it has no children to insert.
		node.setExpand(true);
		if (node.getChildrenTreeNodeList() == null
				|| node.getChildrenTreeNodeList().size() == 0) {
			return cnt;
		}
		for (TreeNode item : node.getChildrenTreeNodeList()) {
			list.add(position + cnt + 1, item);
			cnt++;
			if (item.isExpanded()) {
				cnt += expandTreeNode(list, position + cnt);
			}
		}
		return cnt;
	}

	/**
	 * 合并树节点
	 * 
	 * @param nodeList
	 * @param node
	 * @param isRoot
	 */
	public synchronized void collTreeNode(List<TreeNode> nodeList,
			TreeNode node,boolean isRoot) {

		// Removes every descendant of node from the flat list, depth first; an empty list or a
		// node without children changes nothing.
		if ((nodeList == null) || (nodeList.size()==0)
				||(null ==node)|| (null == node.getChildrenTreeNodeList())
				||(0==node.getChildrenTreeNodeList().size())) {
			return;
		}
		// Only the node the caller collapses gets expanded=false; descendants keep their flags, so
		// a later expandTreeNode reopens them as they were.
		if(isRoot){
			node.setExpand(false);
		}
		List<TreeNode> childrenNodeList = node.getChildrenTreeNodeList();
		for (TreeNode tn : childrenNodeList) {
			collTreeNode(nodeList, tn,false);
			nodeList.remove(tn);
		}
	}

	/**
	 * Runs only for a current user of type 1, 2 or 3; otherwise, or when the local database has no
	 * classes, treeList is left unchanged.
	 */
	public void buildClasses(List<TreeNode> treeList,long uid) {
		boolean isExpand = false;
		if (ApplicationVariable.INSTANCE.getIUser() == null) {
			return;
		}
		switch (ApplicationVariable.INSTANCE.getIUser().getType()) {
		case 1:
		case 2:
		case 3:
			break;
		default:
			return;
		}
		// A list created here is local to this call and is not seen by the caller.
		if (treeList == null) {
			treeList = new ArrayList<TreeNode>();
		}
		List<OapClass> cList = ContactDaoFactory.getImpl(OapClassDao.class).searchOapClasss();
		if(cList == null || cList.size()==0){
			return ;
		}
		// Root row: a virtual node with id 0 at level 0, collapsed, and the only row this method
		// adds to treeList because isExpand is false. Classes and their groups are reached through
		// its children when expandTreeNode runs.
		TreeNode parentNode = new TreeNode();
		VirtualNode virtualNode = new VirtualNode();
		virtualNode.setVirtualId(0);
		parentNode.setVirtualNode(virtualNode);
		parentNode.setLevel(0);
		treeList.add(parentNode);
		parentNode.setExpand(isExpand);
		parentNode.setIsLoadService(1);
		parentNode.setAlreadyRead(true);
		int userCount = 0, sumtotal = 0;
		if (cList != null) {
			for (OapClass clazz : cList) {
				TreeNode tempNode = new TreeNode(clazz);
				boolean expand = false;
				tempNode.setExpand(expand);
				if(isExpand)
					treeList.add(tempNode);
				tempNode.setLevel(1);
				tempNode.setExpand(expand);
				tempNode.setParent(parentNode);
				parentNode.addChildTreeNode(tempNode);
				tempNode.setAlreadyRead(true);
				tempNode.setIsLoadService(1);
				userCount = 0;
				// 学生
				userCount += buildStudendClassesNode(treeList, tempNode, uid,	clazz.getClassid(),expand&&isExpand);
				// 家长
				userCount += buildMasterClassesNode(treeList, tempNode, uid,	clazz.getClassid(),expand&&isExpand);
				// 监护人
				userCount += buildGuardianClassesNode(treeList, tempNode,uid,	clazz.getClassid(),expand&&isExpand);
				// A class counts the members of its three groups and the root sums all classes, so
				// a person in several groups is counted once per group.
				tempNode.setUserCount(userCount);
				sumtotal += userCount;
			}
			parentNode.setUserCount(sumtotal);
		}
	}

	/**
	 * 组装学生节点
	 * @param treeList
	 * @param node
	 * @param uid
	 * @param classid
	 * @return
	 */
	public int buildStudendClassesNode(List<TreeNode> treeList,TreeNode node, long uid, int classid,boolean isVisable) {
		boolean isExpand = false;
		TreeNode tempNode;
		int i = 0, userCount = 0;
		// Students are class relations of type 2, grouped under a virtual node with id 1 one level
		// below the class. A null result adds no group and counts 0, while an empty list still
		// adds an empty group.
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid,2);
		if (crList != null) {
			TreeNode parentNode = new TreeNode();
			VirtualNode virtualNode = new VirtualNode();
			virtualNode.setVirtualId(1);
			virtualNode.setClassid(classid);
			parentNode.setVirtualNode(virtualNode);
			if(isVisable)
				treeList.add(parentNode);
			parentNode.setLevel(node.getLevel() + 1);
			parentNode.setParent(node);
			node.addChildTreeNode(parentNode);
			parentNode.setExpand(isVisable);
			parentNode.setIsLoadService(1);
			parentNode.setAlreadyRead(true);
			// The group count is the number of relations, set before the children are attached.
			userCount = crList.size();
			parentNode.setUserCount(userCount);
			for (OapClassRelation cr : crList) {
				i++;
				tempNode = new TreeNode(cr);
				// 班级id下的学生id列表
				tempNode.setLevel(parentNode.getLevel() + 1);
				tempNode.setParent(parentNode);
				tempNode.setClassid(classid);
				parentNode.addChildTreeNode(tempNode);
				if(i == crList.size()-1 && isVisable && isExpand)
					treeList.addAll(parentNode.getChildrenTreeNodeList());
			}
			userCount = crList.size();
		}
		return userCount;
	}

	/**
	 * 组装家长节点
	 * 
	 * @param treeList
	 * @param node
	 * @param uid
	 * @param classid
	 * @return
	 */
	public int buildMasterClassesNode(List<TreeNode> treeList, TreeNode node,long uid, int classid,boolean isVisable) {
		boolean isExpand = false;
		TreeNode tempNode;
		int userCount = 0;
		int i = 0;
		// Parents are relation type 1, grouped under virtual id 2.
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 1);
		if (crList != null) {
			TreeNode parentNode = new TreeNode();
			VirtualNode virtualNode = new VirtualNode();
			virtualNode.setVirtualId(2);
			virtualNode.setClassid(classid);
			parentNode.setVirtualNode(virtualNode);
			if(isVisable)
				treeList.add(parentNode);
			parentNode.setLevel(node.getLevel() + 1);
			parentNode.setParent(node);
			node.addChildTreeNode(parentNode);
			parentNode.setExpand(isVisable);
			// The second call wins, so the parent group always starts collapsed.
			parentNode.setExpand(isExpand);
			parentNode.setIsLoadService(1);
			parentNode.setAlreadyRead(true);
			for (OapClassRelation cr : crList) {
				i++;
				tempNode = new TreeNode(cr);
				// 班级id下的家长id列表
				tempNode.setLevel(parentNode.getLevel() + 1);
				tempNode.setParent(parentNode);
				tempNode.setClassid(classid);
				if(i == crList.size()-1 && isVisable && isExpand)
					treeList.addAll(parentNode.getChildrenTreeNodeList());
				parentNode.addChildTreeNode(tempNode);
				UserCacheManager.getInstance().getUser(cr.getFid());
			}
			// Counted from the children just attached, which equals crList.size().
			userCount = parentNode.getChildrenTreeNodeList().size();
			parentNode.setUserCount(userCount);
		}
		return userCount;
	}

	/**
	 * 组装监护人节点
	 * @param treeList
	 * @param node
	 * @param uid
	 * @param classid
	 * @return
	 */
	public int buildGuardianClassesNode(List<TreeNode> treeList,TreeNode node, long uid, int classid,boolean isVisable) {
		boolean isExpand = false;
		TreeNode tempNode;
		int userCount = 0;
		int i = 0;
		// Guardians are relation type 3 under virtual id 3; the later setExpand(isExpand) likewise
		// leaves the group collapsed.
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 3);
		if (crList != null) {
			TreeNode parentNode = new TreeNode();
			VirtualNode virtualNode = new VirtualNode();
			virtualNode.setVirtualId(3);
			virtualNode.setClassid(classid);
			parentNode.setVirtualNode(virtualNode);
			if(isVisable)
				treeList.add(parentNode);
			parentNode.setLevel(node.getLevel() + 1);
			parentNode.setParent(node);
			node.addChildTreeNode(parentNode);
			parentNode.setExpand(isVisable);
			parentNode.setIsLoadService(1);
			parentNode.setAlreadyRead(true);
			parentNode.setUserCount(crList.size());
			parentNode.setExpand(isExpand);
			for (OapClassRelation cr : crList) {
				i++;
				tempNode = new TreeNode(cr);
				// 班级id下的监护人id列表
				tempNode.setLevel(parentNode.getLevel() + 1);
				tempNode.setParent(parentNode);
				tempNode.setClassid(classid);
				UserCacheManager.getInstance().getUser(cr.getFid());
				parentNode.addChildTreeNode(tempNode);
				if(i == crList.size()-1 && isVisable && isExpand)
					treeList.addAll(parentNode.getChildrenTreeNodeList());
			}
			userCount = crList.size();
		}
		return userCount;
	}

	/**
	 * Returns a flat list of Node values: each level-1 unit in the local database, expanded at
	 * level 0, followed at once by its departments at level 1 as returned by searchDeparts(unitid,
	 * 0). No units gives an empty list.
	 */
	public List<Node> getFirstLevelTreeNodes( ) {
		List<Node> nodeList = new ArrayList<Node>( );
		List<OapUnit> unitList = ContactDaoFactory.getImpl(OapUnitDao.class).searchUnitByLevel(1);				//查询本地库-单位表
		if (unitList!=null){
			for(OapUnit ou : unitList){
				TreeNode parentTreeNode = new TreeNode(ou);
				parentTreeNode.setLevel(0);
				parentTreeNode.setExpand(true);
				nodeList.add(parentTreeNode.getNode( ));

				//获取部门信息
				List<OapDepart> childDepartList = OapDepartManager.getInstance().searchDeparts(ou.getUnitid(),0);//查询本地库-部门表(在线)
				if(childDepartList!=null){
					for(int i = 0 ; i < childDepartList.size() ; i++){
						TreeNode childNode = new TreeNode(childDepartList.get(i));
						childNode.setLevel(parentTreeNode.getLevel()+1);
						childNode.setParent(parentTreeNode);
						parentTreeNode.addChildTreeNode(childNode);
						nodeList.add(childNode.getNode( ));
						
					}
				}
			}
		}
		return nodeList;
	}
}

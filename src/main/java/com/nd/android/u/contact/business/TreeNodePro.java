/*
 * Builds and maintains a contact tree of units, departments, classes and members as two structures
 * the caller owns: a flat list of visible Node rows in display order, and a map from each Node to
 * its TreeNode, which holds parent, children, level, expand flag and check status. The builders
 * read rows from the DAOs, put a fresh TreeNode into the map, and append a row to the list only
 * when its ancestors are expanded; they reuse the expand flag of an equal Node left in the map by
 * an earlier build. Expanding splices rows into the list at a position and collapsing removes
 * them, while refreshTreeNodes rebuilds into fresh structures before copying them over the
 * caller's. Check methods push a status down to children and recompute partial status upward,
 * recording member selections through TreeNodeStatusObserverListeren.
 */
package com.nd.android.u.contact.business;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dataStructure.Node;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapClassRelation;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.nd.android.u.contact.dataStructure.VersionInfo;
import com.nd.android.u.contact.dataStructure.VirtualNode;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.TreeNodeStatusObserverListeren;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.OapUnitRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One eager instance is shared by all callers; it holds no tree data, only the two comparators and
 * the observer, so every list and map it edits comes from the caller.
 */
public class TreeNodePro {
	private static TreeNodePro instance = new TreeNodePro();

	public static TreeNodePro getInstance() {
		return instance;
	}

	/**
	 * Orders member rows: active users first, then by the cached users' spell1 values, otherwise
	 * by fid.
	 */
	ComparatorTreeNode comparatorTreeNode = new ComparatorTreeNode();
	/**
	 * Same ordering as comparatorTreeNode, applied to raw relation rows before they become
	 * TreeNodes.
	 */
	ComparatorClassRelation mComparatorClassRelation = new ComparatorClassRelation();
	
	private TreeNodePro() {
		
	}
	 
	/**
	 * Lists every top-level unit at level 0 and loads its children with expandFlag true, so units
	 * and their direct departments, sub-units and members are always visible after this call; any
	 * exception is printed and swallowed.
	 */
	public void buildUnit(List<Node> nodeList, long uid, int type,
			boolean isCalculate, Map<Node, TreeNode> mCache, boolean isLoadUser) {
		try {
			// With a null list the rows go into a local list and are lost to the caller; only
			// mCache receives the new nodes.
			if (nodeList == null) {
				nodeList = new ArrayList<Node>();
			}
			List<OapUnit> unitList = ContactDaoFactory.getImpl(OapUnitDao.class)
					.searchUnit();
			if (unitList != null) {
				for (OapUnit unit : unitList) {
					TreeNode treenode = new TreeNode(unit);
					nodeList.add(treenode.getNode());
					treenode.setLevel(0);
					TreeNode treeNodeTemp = mCache.get(treenode.getNode());
					boolean flag = false;
					if (treeNodeTemp != null && type == 1) {
						flag = treeNodeTemp.isExpanded();
					}
					// Top-level units are forced open whatever the earlier state was, which is why
					// their children are loaded with expandFlag true below.
					treenode.setExpand(true);
					// The unit must be in the map before the call below, because getChileNodeByDB
					// looks its node up there and returns 0 otherwise.
					mCache.put(treenode.getNode(), treenode);
					treenode.setIsLoadService(1);
					int count = 0;
					// The result is the unit's full member total, for example 18 for departments
					// holding 5 and 3, a sub-unit holding 4 and 6 direct members.
					count += getChileNodeByDB(treenode.getNode(), nodeList,
							true, isCalculate, mCache, isLoadUser);

					if (isCalculate) {
						treenode.setUserCount(count);
					}
				}
			}
		} catch (Exception e) {
  			e.printStackTrace();
		}
	}

	
	/**
	 * Rebuilds the children of a unit that is already in mCache and returns its member total:
	 * stored department counts, plus recursive sub-unit totals, plus its direct relation rows.
	 * Rows are added to nodeList only when expandFlag is set, in the order departments, sub-units,
	 * members.
	 */
	public int getChileNodeByDB(Node node, List<Node> nodeList,
			boolean expandFlag, boolean isCalculate,
			Map<Node, TreeNode> mCache, boolean isLoadUser) {
		int count = 0;
		if (node == null || nodeList == null) {
			return count;
		}
		// A node missing from the map yields 0 and changes nothing.
		TreeNode treeNode = mCache.get(node);
		if (treeNode == null) {
			return count;
		}
 		treeNode.setExpand(expandFlag);
		// Old child lists are cleared so that a rebuild does not add every child a second time.
		if (treeNode.getChildreNodeList() != null) {
			treeNode.getChildreNodeList().clear();
		}
		if (treeNode.getUserchildrenList() != null) {
			treeNode.getUserchildrenList().clear();
		}
		treeNode.setAlreadyRead(true);

		// Departments are looked up by unit id with a depart id of 0.
		List<OapDepart> childDepartList = OapDepartManager.getInstance().searchDeparts(treeNode.getUnit().getUnitid(),0);
		if (childDepartList != null) {
			int departSize = childDepartList.size();
			for (int i = 0; i < departSize; i++) {
				TreeNode childNode = new TreeNode(childDepartList.get(i));

 				childNode.setLevel(treeNode.getLevel() + 1);
				childNode.setParent(treeNode);
				// The lookup runs before the new child replaces the cached entry, so it sees the
				// node from the earlier build and carries its expand flag over.
				TreeNode treeNodeTemp = mCache.get(childNode.getNode());
				boolean flag = false;
				if (expandFlag) {
					nodeList.add(childNode.getNode());

					if (treeNodeTemp != null && treeNodeTemp.isExpanded()) {
						flag = treeNodeTemp.isExpanded();
					}
  					childNode.setExpand(flag);
				}

				mCache.put(childNode.getNode(), childNode);
 				treeNode.addChildNode(childNode);

				// Department totals come from the stored count on the department row; members of a
				// department are not loaded here.
				childNode.setUserCount(childDepartList.get(i).getNodeUsercount());

				count += childDepartList.get(i).getNodeUsercount();
			}

		}

		// Sub-units are read by parent unit id and start with isLoadService 0, while departments
		// are given 1.
		List<OapUnit> childUnitList = ContactDaoFactory.getImpl(OapUnitDao.class)
				.searchUnitByParentId(treeNode.getUnit().getUnitid());

		if (childUnitList != null) {
			for (int i = 0; i < childUnitList.size(); i++) {
				boolean flag = false;
				TreeNode childNode = new TreeNode(childUnitList.get(i));
				childNode.setParent(treeNode);
				childNode
						.setIsLoadService(0);
				childNode.setLevel(treeNode.getLevel() + 1);
				TreeNode treeNodeTemp = mCache.get(childNode.getNode());

				if (expandFlag) {
					nodeList.add(childNode.getNode());

					if (treeNodeTemp != null && treeNodeTemp.isExpanded()) {
						flag = treeNodeTemp.isExpanded();
						treeNodeTemp.setExpand(flag);
					}
				}

				mCache.put(childNode.getNode(), childNode);
				treeNode.addChildNode(childNode);
				// The recursion finds this child through the map entry just stored and sets its
				// expand flag to flag; it runs for a previously open sub-unit or whenever totals
				// are wanted, and a collapsed sub-unit passes expandFlag false, so it is counted
				// but adds no rows.
				if (flag || isCalculate) {
					count += getChileNodeByDB(childNode.getNode(), nodeList,
							flag, isCalculate, mCache, isLoadUser);
				}
			}

		}

		// Direct members are relation rows for this unit with depart id 0.
		List<OapUnitRelation> childUserList = ContactDaoFactory.getImpl(
				OapUnitRelationDao.class).searchUnitRelation(
				treeNode.getUnit().getUnitid(), 0);
		if (childUserList != null) {
			if (isLoadUser) {
				boolean flag = false;
				TreeNode treetemp = null;
				for (int i = 0; i < childUserList.size(); i++) {
					TreeNode childnode = null;
					if (flag) {
						treetemp.setEmpty();
						childnode = treetemp;
						childnode.setUser(childUserList.get(i));
						flag = false;
						treetemp = null;
					} else {
						childnode = new TreeNode(childUserList.get(i));
					}
					mCache.put(childnode.getNode(), childnode);
					childnode.setLevel(treeNode.getLevel() + 1);
					childnode.setParent(treeNode);
					treeNode.addUserChildNode(childnode);
				}
				// Members are sorted once after all are attached, then appended after the
				// department and sub-unit rows.
				Collections.sort(treeNode.getUserchildrenList(), comparatorTreeNode);
				if (expandFlag) {
					nodeList.addAll(treeNode.getUserchildrenList());
				}
			}
			// The relation count is added even when isLoadUser is false, so totals stay right
			// without building member nodes.
			count += childUserList.size();
		}

		if (isCalculate) {
			treeNode.setUserCount(count);
		}

		return count;
	}
 	
	
	public void buildClasses(List<Node> nodeList, long uid, int type,
			boolean isCalculate, Map<Node, TreeNode> mCache) {
		if (ApplicationVariable.INSTANCE.getIUser() == null) {
			return;
		}
		// 进行班级树的信息的构建
		switch (ApplicationVariable.INSTANCE.getIUser().getType()) {
		// Only user types 1, 2 and 3 get a class tree; any other type leaves both structures
		// untouched.
		case 1:
		case 2:
		case 3:
			if (nodeList == null) {
				nodeList = new ArrayList<Node>();
			}
			List<OapClass> classList = ContactDaoFactory.getImpl(OapClassDao.class)
					.searchOapClasss();
			// With no classes the method returns before a root is made, so no empty class root
			// appears.
			if (classList == null || classList.size() == 0) {
				return;
			}
			// The class root is a virtual node with id 0 at level 0; class rows hang under it at
			// level 1.
			TreeNode classRootNode = new TreeNode();
			VirtualNode virtualNode = new VirtualNode();
			virtualNode.setVirtualId(0);
			classRootNode.setVirtualNode(virtualNode);
			nodeList.add(classRootNode.getNode());
			classRootNode.setLevel(0);
			TreeNode treenodetemp = mCache.get(classRootNode.getNode());
			boolean flag = false;
			// The root reuses its earlier expand flag only when type is 1; any other type leaves
			// it collapsed.
			if (type == 1) {
				if (treenodetemp != null) {
					flag = treenodetemp.isExpanded();
				} else {
					flag = false;
				}
			}
			classRootNode.setExpand(flag);
			classRootNode.setIsLoadService(1);
			classRootNode.setAlreadyRead(true);
			mCache.put(classRootNode.getNode(), classRootNode);

			if (classList == null) {
				break;
			}
			int sum = 0;
			for (OapClass cls : classList) {
				TreeNode classnode = new TreeNode(cls);
				boolean classexpand = false;
				TreeNode treenodeclasstemp = mCache
						.get(classnode.getNode());
				if (treenodeclasstemp != null) {
					classexpand = treenodeclasstemp.isExpanded();
				}
				classnode.setExpand(classexpand);
				// Class rows are listed only under an open root.
				if (flag) {
					nodeList.add(classnode.getNode());
				}
				classnode.setLevel(1);
				classnode.setExpand(classexpand);

				classnode.setAlreadyRead(true);
				classnode.setParent(classRootNode);
				classRootNode.addChildNode(classnode);
				
				classnode.setIsLoadService(1);

				mCache.put(classnode.getNode(), classnode);
				
				int count = 0;
				// Groups are listed only when both the class and the root are open; every class
				// gets student, master and guardian groups in that order, and their sizes sum into
				// the class and root totals.
				count += buildStudendClassesNode(nodeList, classnode, cls.getClassid(),
						classexpand && flag, isCalculate, mCache);
				count += buildMasterClassesNode(nodeList, classnode, cls.getClassid(),
						classexpand && flag, isCalculate, mCache);
				count += buildGuardianClassesNode(nodeList, classnode, cls.getClassid(),
						classexpand && flag, isCalculate, mCache);
				sum += count;
				if (isCalculate) {
					classnode.setUserCount(count);
				}
			}
			if (isCalculate) {
				classRootNode.setUserCount(sum);
			}
			break;
		}
	}
	
	/**
	 * Builds the student group, a virtual node with id 1 for this class, from relations of kind 2,
	 * and returns the relation count. It returns 0 for user type 3, and also when the DAO gives
	 * null.
	 */
	public int buildStudendClassesNode(List<Node> nodeList, TreeNode parentNode, int classid,
			boolean isExpand, boolean isCalculate, Map<Node, TreeNode> mCache) {
		if(ApplicationVariable.INSTANCE.getIUser() != null
				&&  ApplicationVariable.INSTANCE.getIUser().getType() == 3){
			return 0;
		}
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 2);

		if (crList == null) {
			return 0;
		}
		TreeNode studendNode = new TreeNode();
		VirtualNode virtualNode = new VirtualNode();
		virtualNode.setVirtualId(1);
		virtualNode.setClassid(classid);
		studendNode.setVirtualNode(virtualNode);
		if (isExpand) {
			nodeList.add(studendNode.getNode());
		}

		// The lookup happens before the group is stored below, so si is the group's expand flag
		// from the earlier build.
		TreeNode treenodetemp = mCache.get(studendNode.getNode());
		boolean si = false;
		if (treenodetemp != null) {
			si = treenodetemp.isExpanded();
		}
		studendNode.setExpand(si);
		studendNode.setLevel(parentNode.getLevel() + 1);

		studendNode.setParent(parentNode);
		parentNode.addChildNode(studendNode);

		// The flag kept is isExpand; si only decides below whether member rows are listed.
		studendNode.setExpand(isExpand);
		studendNode.setIsLoadService(1);

		studendNode.setAlreadyRead(true);
		// The group total is the number of relation rows, which is also the return value.
		if(isCalculate){
			studendNode.setUserCount(crList.size());
		}

		mCache.put(studendNode.getNode(), studendNode);

		int i = 0;
		for (OapClassRelation cr : crList) {
			i++;
			TreeNode childNode = new TreeNode(cr);
			childNode.setLevel(studendNode.getLevel() + 1);
			childNode.setParent(studendNode);
			childNode.setClassid(classid);
 			studendNode.addUserChildNode(childNode);

			// i was already incremented, so this matches the last relation, once every user
			// child has been added.
			if (i == crList.size() && isExpand && si) {
				Collections.sort(studendNode.getUserchildrenList(), comparatorTreeNode);
				nodeList.addAll(studendNode.getUserchildrenList());
			}
			
			mCache.put(childNode.getNode(), childNode);
		}

		return crList.size();
	}
	
	/**
	 * Same as buildStudendClassesNode but without the user-type check, and the group row goes in
	 * at position rather than at the end; member rows are still appended at the end of nodeList.
	 */
	public int buildStudendClassesNodeByDB(List<Node> nodeList, TreeNode parentNode, long uid,
			int classid, boolean isExpand, boolean isCalculate, int position, Map<Node, TreeNode> mCache) {
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 2);

		if (crList == null) {
			return 0;
		}
		TreeNode studendNode = new TreeNode();
		VirtualNode virtualNode = new VirtualNode();
		virtualNode.setVirtualId(1);
		virtualNode.setClassid(classid);
		studendNode.setVirtualNode(virtualNode);
		if (isExpand) {
			nodeList.add(position, studendNode.getNode());
		}

		TreeNode treenodetemp = mCache.get(studendNode.getNode());
		boolean si = false;
		if (treenodetemp != null) {
			si = treenodetemp.isExpanded();
		}
		studendNode.setExpand(si);
		studendNode.setLevel(parentNode.getLevel() + 1);

		studendNode.setParent(parentNode);
		parentNode.addChildNode(studendNode);

		studendNode.setExpand(isExpand);
		studendNode.setIsLoadService(1);

		studendNode.setAlreadyRead(true);
		if(isCalculate){
			studendNode.setUserCount(crList.size());
		}

		mCache.put(studendNode.getNode(), studendNode);

		int i = 0;
		for (OapClassRelation cr : crList) {
			i++;
			TreeNode childNode = new TreeNode(cr);
			childNode.setLevel(studendNode.getLevel() + 1);
			childNode.setParent(studendNode);
			childNode.setClassid(classid);

			studendNode.addUserChildNode(childNode);

			if (i == crList.size() && isExpand && si) {
				Collections.sort(studendNode.getUserchildrenList(), comparatorTreeNode);
				nodeList.addAll(studendNode.getUserchildrenList());
			}
			
			mCache.put(childNode.getNode(), childNode);
		}

		return crList.size();
	}
	
	/**
	 * Builds the master group, a virtual node with id 2, from relations of kind 1 and returns
	 * their count; unlike the other two groups it applies to every user type.
	 */
	public int buildMasterClassesNode(List<Node> nodeList, TreeNode parentNode, int classid,
			boolean flag, boolean isCalculate, Map<Node, TreeNode> mCache) {
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 1);

		if (crList == null) {
			return 0;
		}
		TreeNode masterNode = new TreeNode();
		VirtualNode virtualNode = new VirtualNode();
		virtualNode.setVirtualId(2);
		virtualNode.setClassid(classid);
		masterNode.setVirtualNode(virtualNode);
		if (flag) {
			nodeList.add(masterNode.getNode());
		}
		masterNode.setLevel(parentNode.getLevel() + 1);

		masterNode.setParent(parentNode);
		parentNode.addChildNode(masterNode);

		// The earlier expand flag si is applied after flag, so the flag kept here is si, the
		// reverse of the student group.
		masterNode.setExpand(flag);
		TreeNode treenodetemp = mCache.get(masterNode.getNode());
		boolean si = false;
		if (treenodetemp != null) {
			si = treenodetemp.isExpanded();
		}
		masterNode.setExpand(si);
		masterNode.setIsLoadService(1);
		masterNode.setAlreadyRead(true);

		int i = 0;
		for (OapClassRelation cr : crList) {
			i++;
			TreeNode childNode = new TreeNode(cr);
			childNode.setLevel(masterNode.getLevel() + 1);
			childNode.setParent(masterNode);
			childNode.setClassid(classid);

			masterNode.addUserChildNode(childNode);
			// Same last-relation test as the student group; the current child is added before
			// the sort.
			if (i == crList.size() && flag && si) {
				Collections.sort(masterNode.getUserchildrenList(), comparatorTreeNode);
				nodeList.addAll(masterNode.getUserchildrenList());
			}
			UserCacheManager.getInstance().getUser(cr.getFid());
			mCache.put(childNode.getNode(), childNode);
		}
		// The total is read from the user child list after the loop, and the group enters the map
		// only afterwards, so the lookup above still saw the previous build's node.
		int userCount = masterNode.getUserchildrenList().size();
		if(isCalculate){
			masterNode.setUserCount(userCount);
		}
		mCache.put(masterNode.getNode(), masterNode);
		return crList.size();
	}

	/**
	 * Builds the guardian group, a virtual node with id 3, from relations of kind 3; a STUDENT
	 * identity gets no guardian group and 0 is returned.
	 */
	public int buildGuardianClassesNode(List<Node> nodeList, TreeNode parentNode, int classid,
			boolean flag, boolean isCalculate, Map<Node, TreeNode> mCache) {
		if (ApplicationVariable.INSTANCE.getIUser() != null
				&& ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
						.getType()) == ApplicationVariable.IDENTITY.STUDENT) {
			return 0;
		}
		List<OapClassRelation> crList = ContactDaoFactory.getImpl(OapClassRelationDao.class)
				.searchClassRelation(classid, 3);

		if (crList == null) {
			return 0;
		}
		TreeNode masterNode = new TreeNode();
		VirtualNode virtualNode = new VirtualNode();
		virtualNode.setVirtualId(3);
		virtualNode.setClassid(classid);
		masterNode.setVirtualNode(virtualNode);
		if (flag) {
			nodeList.add(masterNode.getNode());
		}
		masterNode.setLevel(parentNode.getLevel() + 1);

		masterNode.setParent(parentNode);
		parentNode.addChildNode(masterNode);

		// As with the master group, the flag kept is si, set a few lines below.
		masterNode.setExpand(flag);
		masterNode.setIsLoadService(1);
		masterNode.setAlreadyRead(true);
		if(isCalculate){
			masterNode.setUserCount(crList.size());
		}
		TreeNode treenodetemp = mCache.get(masterNode.getNode());
		boolean si = false;
		if (treenodetemp != null) {
			si = treenodetemp.isExpanded();
		}
		masterNode.setExpand(si);
		mCache.put(masterNode.getNode(), masterNode);

		int i = 0;
		for (OapClassRelation cr : crList) {
			i++;
			TreeNode childNode = new TreeNode(cr);
			childNode.setLevel(masterNode.getLevel() + 1);
			childNode.setParent(masterNode);
			childNode.setClassid(classid);

			UserCacheManager.getInstance().getUser(cr.getFid());
			masterNode.addUserChildNode(childNode);
			mCache.put(childNode.getNode(), childNode);

			// Same last-relation check; here the current child was added before the sort.
			if (i == crList.size() && flag && si) {
				Collections.sort(masterNode.getUserchildrenList(), comparatorTreeNode);
				nodeList.addAll(masterNode.getUserchildrenList());
			}
		}
		
		return crList.size();
	}
	
	/**
	 * Collapses treeNode by removing its visible descendants from nodeList. position must be the
	 * index of the first row under treeNode; a child that is itself open, and is not a member, is
	 * collapsed recursively at the same index, so its own rows go first. Example: for [U, D1, x1,
	 * D2, V] with open D1 holding x1 and position 1, the result is [U, V].
	 */
	public synchronized void setCollNode(TreeNode treeNode, List<Node> nodeList, int position,
			boolean isExpand, boolean childExpand, Map<Node, TreeNode> mCache) {
		// Nothing happens unless treeNode is still marked expanded, so the caller must collapse
		// before clearing the flag, or let childExpand clear it here.
		if (treeNode == null || treeNode.getChildreNodeList() == null || nodeList == null
				|| !treeNode.isExpanded()) {
			return;
		}
		// Only the outer call changes treeNode's flag; recursive calls pass false, so nested nodes
		// keep their open flag and come back open on the next expand.
		if (childExpand) {
			treeNode.setExpand(isExpand);
		}
		TreeNode tempNode;
		// Each pass reads the entry at position rather than at i: a removal shifts the next row
		// into that slot and i-- keeps the loop going, while the first row that is not a child
		// ends the removals, because every later pass sees that same row.
		for (int i = position; i < nodeList.size(); i++) {
			tempNode = mCache.get(nodeList.get(position));
			if (tempNode == null) {
				return;
			}
			// Parents are compared with equals against the collapsing node; rows of siblings or
			// other trees stop the removal run.
			if (tempNode.getParent() == null || !tempNode.getParent().equals(treeNode)) {
				continue;
			}
			nodeList.remove(position);
			i--;
			if (tempNode.isExpanded() && tempNode.getType() != TreeNode.OAPUSERNODETYPE) {
				setCollNode(tempNode, nodeList, position, false, false, mCache);
			}
		}
	}
	
	/**
	 * Same removal walk as setCollNode, with isSelectExpand as the flag set on the outer node.
	 */
	public synchronized void setSelectCollNode(TreeNode treeNode, List<Node> nodeList, int position,
			boolean isSelectExpand, boolean childExpand, Map<Node, TreeNode> mCache) {
		if (treeNode == null || treeNode.getChildreNodeList() == null || nodeList == null
				|| !treeNode.isExpanded()) {
			return;
		}
		if (childExpand) {
			treeNode.setExpand(isSelectExpand);
		}
		TreeNode tempNode;
		for (int i = position; i < nodeList.size(); i++) {
			tempNode = mCache.get(nodeList.get(position));
			if (tempNode == null) {
				return;
			}
			if (tempNode.getParent() == null || !tempNode.getParent().equals(treeNode)) {
				continue;
			}
			nodeList.remove(position);
			i--;
			if (tempNode.isExpanded() && tempNode.getType() != TreeNode.OAPUSERNODETYPE) {
				setSelectCollNode(tempNode, nodeList, position, false, false, mCache);
			}
		}
	}
	
	/**
	 * Expands node by inserting its visible descendants into nodeList from position and returns
	 * how many rows that block spans. Child nodes go first, each followed by the rows of its own
	 * open children, then member rows. Example: at position 3 with an open department A holding
	 * two members, a closed department B and one member u, the order is A, A's members, B, u, and
	 * 5 is returned.
	 */
	public synchronized int addChildNode(Node node, List<Node> nodeList, int position,
			boolean isFromPhoto, Map<Node, TreeNode> mCache) {
		try{
		TreeNode treeNode = mCache.get(node);

		if (treeNode == null) {
			return 0;
		}
		if (node == null) {
			return 0;
		}
		int index = 0;
		TreeNode childNode;
		Node nodetemp;
		if (treeNode.getChildreNodeList() != null) {
			// Every child Node must already be in mCache; a missing one raises a RuntimeException,
			// which is caught and gives 0, leaving any rows already inserted in place.
			for (Node node1 : treeNode.getChildreNodeList()) {

				childNode = mCache.get(node1);
				childNode.setParent(treeNode);
				nodetemp = childNode.getNode();
				mCache.put(childNode.getNode(), childNode);

				synchronized (nodeList) {
					// Rows already present are not inserted twice, but index still counts them, so
					// later rows keep their planned offsets.
					if (position + index <= nodeList.size()) {
						if (!nodeList.contains(nodetemp)) {
							nodeList.add(position + index, nodetemp);
						}
					}
				}
				index++;
				if (isFromPhoto) {
					if (childNode.isExpanded()) {
						// The recursive count is added to index, so the next sibling is placed
						// after the whole expanded subtree.
						index += addChildNode(nodetemp, nodeList, position + index,
								true, mCache);
					}
				} else {
					if (childNode.isExpanded()) {
						index += addChildNode(nodetemp, nodeList, position + index, false, mCache);
					}
				}
			}
		}

		if (treeNode.getUserchildrenList() == null) {
			return index;
		}

		for (Node node2 : treeNode.getUserchildrenList()) {

			synchronized (nodeList) {
				if (position + index <= nodeList.size()) {
					if (!nodeList.contains(node2)) {
						// Manager members are placed at the top of the block instead of in order,
						// which puts them above the department rows.
						if (mCache.get(node2).getIsManager()) {
							nodeList.add(position, node2);
						} else {
							nodeList.add(position + index, node2);
						}
					}
					// index grows only while the insert index is in range, so the return value can
					// fall short if the list is shorter than expected.
					index++;
				}
			}

		}

		return index;
		} catch(RuntimeException e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Replaces treeNode's member rows in nodeList with its current user child list, for example
	 * after that list was re-sorted. It scans from index 0, removes every member row whose parent
	 * is treeNode, and stops at the first other row once a removal has happened; the users are
	 * then inserted where the first removed row was.
	 */
	public synchronized void resetLoaderNode(TreeNode treeNode, List<Node> nodeList,
			Map<Node, TreeNode> mCache) {
		if (treeNode == null || treeNode.getChildreNodeList() == null || nodeList == null
				|| !treeNode.isExpanded()) {
			return;
		}
		if (!treeNode.isExpanded()) {
			return;
		}
		TreeNode tempNode;
		int position = 0;
		// position keeps the index of the first removed row; if no row is removed, or the first
		// one was at index 0, it stays 0 and the users go in at the top.
		for (int i = 0; i < nodeList.size(); i++) {
			tempNode = mCache.get(nodeList.get(i));
			if (tempNode == null) {
				continue;
			}
			if ((tempNode.getParent() == null || tempNode.getType() != TreeNode.OAPUSERNODETYPE || !tempNode
					.getParent().equals(treeNode))) {
				if (position != 0) {
					break;
				}
			} else {
				if (position == 0) {
					position = i;
				}
				nodeList.remove(i);
				i--;
			}

		}
		int index = 0;
		if (treeNode.getUserchildrenList() == null) {
			return;
		}
		for (Node node2 : treeNode.getUserchildrenList()) {
			if (position + index <= nodeList.size()) {
				nodeList.add(position + index, node2);
				index++;
			}
		}
	}
	
	/**
	 * Loads the children of node on expand and splices their rows into nodeList, choosing by node
	 * type: units, departments, classes, and the virtual class root with id 0. node must be in
	 * mCache, since the TreeNode found there is used without a check.
	 */
	public synchronized void setExpandNodeByDB(Node node, List<Node> nodeList,
			int position, Map<Node, TreeNode> mCache) {
		if (node == null) {
			return;
		}
		TreeNode treeNode = mCache.get(node);
		treeNode.setAlreadyRead(true);
		int departSize = 0;
		switch (node.getType()) {
			case TreeNode.OAPUNITNODETYPE:
				Node classRootNode = null;
				boolean isJmManager = false;
				// For 91XY, a class-cache lookup that returns skeletons marks a staff user as a JM
				// manager; an HttpException only leaves that flag false.
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					try {
						VersionInfo versionInfo = ContactOapComFactory.getInstance()
								.getOapJMClassCom().getClassCache(1);
						if (versionInfo != null && versionInfo.getSkeletons() != null
								&& versionInfo.getSkeletons().size() > 0) {
							isJmManager = true;
						}
					} catch (HttpException e) {
						e.printStackTrace();
					}
					if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE
							.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF
							&& isJmManager) {
						// Takes the row that followed the unit before anything is inserted, so the
						// unit's members can later be placed just above it.
						classRootNode = nodeList.get(nodeList.indexOf(treeNode.getNode()) + 1);
					}
				}
				// Departments go in at position+i, directly below the unit row, with their stored
				// user counts.
				List<OapDepart> childDepartList = OapDepartManager.getInstance()
						.searchDeparts(treeNode.getUnit().getUnitid(), 0);
				if (childDepartList != null) {
					departSize = childDepartList.size();
					for (int i = 0; i < departSize; i++) {
						TreeNode childNode = new TreeNode(childDepartList.get(i));

						childNode.setLevel(treeNode.getLevel() + 1);
						childNode.setParent(treeNode);
						childNode.setFirstLoader(false);
						childNode.setIsLoadService(1);
						childNode.setUserCount(childDepartList.get(i).getNodeUsercount());

						mCache.put(childNode.getNode(), childNode);

						treeNode.addChildNode(childNode);
						if (nodeList == null) {
							continue;
						}
						if(position + i <= nodeList.size()){
							nodeList.add(position + i, childNode.getNode());
						}
					}

				}
				List<OapUnit> childUnitList = ContactDaoFactory.getImpl(OapUnitDao.class)
						.searchUnitByParentId(treeNode.getUnit().getUnitid());

				if (childUnitList != null) {
					for (int i = 0; i < childUnitList.size(); i++) {
						TreeNode childNode = new TreeNode(childUnitList.get(i));
						childNode.setParent(treeNode);
						childNode.setLevel(treeNode.getLevel() + 1);
						childNode.setFirstLoader(false);

						childNode.setIsLoadService(0);
						mCache.put(childNode.getNode(), childNode);

						treeNode.addChildNode(childNode);
						if (nodeList == null) {
							continue;
						}
						// Sub-units go in after the departments, at position+i+departSize.
						if (position + i <= nodeList.size()) {
							nodeList.add(position + i + departSize, childNode.getNode());
						}
					}
				}

				List<OapUnitRelation> childRelationList = ContactDaoFactory.getImpl(
						OapUnitRelationDao.class).searchUnitRelation(treeNode.getUnit().getUnitid(),
						0);
				if (childRelationList != null) {
					boolean flag = false;
					TreeNode treetemp = null;
					for (int i = 0; i < childRelationList.size(); i++) {
						TreeNode childnode = null;
						if (flag) {
							treetemp.setEmpty();
							childnode = treetemp;
							childnode.setUser(childRelationList.get(i));
							flag = false;
							treetemp = null;
						} else {
							childnode = new TreeNode(childRelationList.get(i));
						}
						mCache.put(childnode.getNode(), childnode);
						childnode.setLevel(treeNode.getLevel() + 1);
						childnode.setParent(treeNode);
						treeNode.addUserChildNode(childnode);
					}

					// In the 91XY staff case with JM manager rights, members are inserted before
					// the row captured above, which now lies after the new departments and
					// sub-units; otherwise they go to the end of the list. Members are not sorted
					// in this case.
					if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
							&& ApplicationVariable.IDENTITY.value2Enum(
									ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF
									&& isJmManager){
						nodeList.addAll(nodeList.indexOf(classRootNode), treeNode.getUserchildrenList());
					} else{
						nodeList.addAll(treeNode.getUserchildrenList());
					}
				}
				break;

			case TreeNode.OAPDEPARTNODETYPE:
				// Department members are relations for this unit and department, put into the user
				// cache and sorted before their rows are built.
				List<OapUnitRelation> classMemberList = ContactDaoFactory.getImpl(
						OapUnitRelationDao.class).searchUnitRelation(
						treeNode.getDepart().getUnitid(), treeNode.getDepart().getDeptid());

				UserCacheManager.getInstance().putCacheByOapUnitRelation(classMemberList);

				if (classMemberList != null) {
					Collections.sort(classMemberList, mComparatorClassRelation);
					for (int i = 0; i < classMemberList.size(); i++) {
						TreeNode treenode = new TreeNode(classMemberList.get(i));

						treenode.setDeptid(node.getDeptid());
						mCache.put(treenode.getNode(), treenode);

						treenode.setLevel(treeNode.getLevel() + 1);
						treenode.setParent(treeNode);
						treeNode.addUserChildNode(treenode);

						if (nodeList != null) {
							if (position + i <= nodeList.size()
									&& !nodeList.contains(treenode.getNode())) {
								nodeList.add(position + i, treenode.getNode());
							}
						}
					}
				}
				// Sub-departments are also inserted from position, so they end up above the
				// members: with members m1 and m2 placed at p and p+1, a sub-department d1
				// inserted at p gives d1, m1, m2.
				List<OapDepart> childDepartList2 = OapDepartManager.getInstance().searchDeparts(treeNode.getDepart().getUnitid(), treeNode.getDepart().getDeptid());
				if (childDepartList2 != null) {
					departSize = childDepartList2.size();
					for (int i = 0; i < departSize; i++) {
						TreeNode childNode = new TreeNode(childDepartList2.get(i));

						childNode.setLevel(treeNode.getLevel() + 1);
						childNode.setParent(treeNode);
						childNode.setFirstLoader(false);
						childNode.setIsLoadService(1);
						childNode.setUserCount(childDepartList2.get(i).getNodeUsercount());

						mCache.put(childNode.getNode(), childNode);

						treeNode.addChildNode(childNode);
						if (nodeList == null) {
							continue;
						}
						if(position + i <= nodeList.size()){
							nodeList.add(position + i, childNode.getNode());
						}
					}

				}
				
				break;
			case TreeNode.OAPCLASSTYPE:
				// On 91XY, user types 1 and 2 get the JM member list instead of the three groups.
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
						&& (ApplicationVariable.INSTANCE.getIUser()
								.getType() == 2
								|| ApplicationVariable.INSTANCE.getIUser()
								.getType() == 1)) {
					buildJMStudentClassesNode(nodeList, treeNode, node.getClassid(), true,
							false, mCache, position);
					break;
				}
				// The three group builders append their rows to the end of nodeList; position is
				// not passed to them, and totals are not recomputed.
				buildStudendClassesNode(nodeList, treeNode, node.getClassid(), true,
						false, mCache);
				buildMasterClassesNode(nodeList, treeNode, node.getClassid(), true,
						false, mCache);
				buildGuardianClassesNode(nodeList, treeNode, node.getClassid(), true,
						false, mCache);
				break;
			case TreeNode.VIRTUALTYPE:
				switch (node.getVirtualid()) {
					// Classes under the root are appended to the end of the list, each marked open
					// and already read; other virtual ids load nothing.
					case 0:
						List<OapClass> classList = ContactDaoFactory.getImpl(OapClassDao.class)
								.searchOapClasss();
						if (classList != null) {
							for (OapClass cls : classList) {
								TreeNode classnode = new TreeNode(cls);

								classnode.setLevel(1);
								classnode.setExpand(true);
								classnode.setParent(treeNode);
								classnode.setFirstLoader(false);
								classnode.setIsLoadService(1);
								
								treeNode.addChildNode(classnode);

								classnode.setAlreadyRead(true);
								mCache.put(classnode.getNode(), classnode);
								nodeList.add(classnode.getNode());
							}
						}
				}
				break;
					
			default:
				break;
		}

	}
	
	/**
	 * Lists a JM class's members directly below its row and returns the member count. For a
	 * STUDENT, a class manager found through manager1 comes first as a manager node of type 2.
	 * position is used only in the range check.
	 */
	private int buildJMStudentClassesNode(List<Node> nodeList, TreeNode parentNode, int classid,
			boolean isExpand, boolean isCalculate, Map<Node, TreeNode> mCache, int position) {
		// 显示权限管理员
		OapJMClass oapJMClass = null;
		if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
				.getType()) == ApplicationVariable.IDENTITY.STUDENT) {
			oapJMClass = ContactDaoFactory.getImpl(OapJMClassDao.class)
					.searchOapClasss(classid);
			if (oapJMClass != null && oapJMClass.getManager1() != 0) {
				// 如果有权限管理员先进行显示
				OapUnitRelation oapUnitRelation = ContactDaoFactory.getImpl(OapUnitRelationDao.class)
						.searchUnitRelation(oapJMClass.getManager1());
				if (oapUnitRelation != null) {
					TreeNode managerNode = new TreeNode(oapUnitRelation);
					managerNode.setIsManager(true);
					managerNode.setParent(parentNode);
					managerNode.setClassid(classid);
					managerNode.setLevel(parentNode.getLevel()+1);
					managerNode.setType(2);
					parentNode.addUserChildNode(managerNode);
					// The manager row sits directly below the class row, which is why members of a
					// student with a manager go in at indexOf + 2.
					nodeList.add(nodeList.indexOf(parentNode.getNode()) + 1, managerNode.getNode());
					mCache.put(managerNode.getNode(), managerNode);
					parentNode.setUserCount(parentNode.getUserCount());
				}
			}
		}
		// 添加班级成员
		List<OapJMClassRelation> crList = ContactDaoFactory.getImpl(OapJMClassRelationDao.class)
				.searchClassRelation(classid, 2);

		// The user cache receives the list before the null check, so it can be handed null.
		UserCacheManager.getInstance().putCacheByOapJMClassRelation(crList);
		if (crList == null) {
			return 0;
		}
		int index = 0;
		for (OapJMClassRelation mClassRelation : crList) {
			OapClassRelation cr = new OapClassRelation(mClassRelation);
			TreeNode childNode = new TreeNode(cr);
			childNode.setLevel(parentNode.getLevel() + 1);
			childNode.setParent(parentNode);
			childNode.setClassid(classid);
			parentNode.addUserChildNode(childNode);

			// Each member goes into the same slot below the class or manager row, so the rows come
			// out in reverse of crList order; the user child list is sorted, but nodeList order
			// does not follow that sort.
			if (position + index <= nodeList.size() && isExpand) {
				Collections.sort(parentNode.getUserchildrenList(), comparatorTreeNode);
				if(ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) != ApplicationVariable.IDENTITY.STAFF
						&& oapJMClass != null && oapJMClass.getManager1() != 0){
					nodeList.add(nodeList.indexOf(parentNode.getNode()) + 2, childNode.getNode());
				} else {
					nodeList.add(nodeList.indexOf(parentNode.getNode()) + 1, childNode.getNode());
				}
				
			}
			mCache.put(childNode.getNode(), childNode);
			index++;
		}

		return crList.size();
	}
	
	/**
	 * Sorts the member children in place with comparatorTreeNode; a null or empty list is left as
	 * it is.
	 */
	public void sortChildTreeNode(TreeNode treeNode) {
		if (treeNode == null || treeNode.getUserchildrenList() == null
				|| treeNode.getUserchildrenList().size() == 0) {
			return;
		}
		
		Collections.sort(treeNode.getUserchildrenList(), comparatorTreeNode);
	}
	
	/**
	 * Sorts the list in place; list must not be null.
	 */
	public void sortChildClassRelation(List<OapUnitRelation> list) {
		Collections.sort(list, mComparatorClassRelation);
	}
	
	/**
	 * Recomputes treeNode's check status from its children and then climbs to each parent. Status
	 * 1 means fully checked and 2 partly checked; this method sets only those two values. With
	 * checkTemp true, a member child counts as checked when its fid is in the observer's set, so a
	 * department with one selected and one unselected member gets 2.
	 */
	public void setHalfChecked(boolean checkTemp, TreeNode treeNode) {
		if (treeNode == null) {
			return;
		}
		// With checkTemp true, only nodes at status 0 or 2 are recomputed; a node already at 1 is
		// left alone and its parents are not visited.
		if (checkTemp) {
			if (treeNode.getNodeStatus() == 0) {
				for (TreeNode childTreeNode : treeNode.getChildrenTreeNodeList()) {
					if (childTreeNode.getType() == TreeNode.OAPUSERNODETYPE) {
						if (!TreeNodeStatusObserverListeren.contains(childTreeNode.getFid())) {
							treeNode.setNodeStatus(2);
							if (treeNode.getParent() != null) {
								setHalfChecked(checkTemp, treeNode.getParent());
							}
							return;
						}
						continue;
					}
					if (childTreeNode.getNodeStatus() != 1) {
						treeNode.setNodeStatus(2);
						if (treeNode.getParent() != null) {
							setHalfChecked(checkTemp, treeNode.getParent());
						}
						return;
					}
				}
				treeNode.setNodeStatus(1);
				if (treeNode.getParent() != null) {
					setHalfChecked(checkTemp, treeNode.getParent());
				}
				return;
			} else if (treeNode.getNodeStatus() == 2) {
				for (TreeNode childTreeNode : treeNode.getChildrenTreeNodeList()) {
					if (childTreeNode.getType() == TreeNode.OAPUSERNODETYPE) {
						if (!TreeNodeStatusObserverListeren.contains(childTreeNode.getFid())) {
							treeNode.setNodeStatus(2);
							if (treeNode.getParent() != null) {
								setHalfChecked(checkTemp, treeNode.getParent());
							}
							return;
						}
						continue;
					}
					if (childTreeNode.getNodeStatus() != 1) {
						treeNode.setNodeStatus(2);
						if (treeNode.getParent() != null) {
							setHalfChecked(checkTemp, treeNode.getParent());
						}
						return;
					}
				}
				treeNode.setNodeStatus(1);
				if (treeNode.getParent() != null) {
					setHalfChecked(checkTemp, treeNode.getParent());
				}
				return;
			}
		} else {
			// With checkTemp false, every child, members included, must have status 1; nodes at
			// status 0 are left alone.
			if (treeNode.getNodeStatus() == 1) {
				for (TreeNode childTreeNode : treeNode.getChildrenTreeNodeList()) {
					if (childTreeNode.getNodeStatus() != 1) {
						treeNode.setNodeStatus(2);
						if (treeNode.getParent() != null) {
							setHalfChecked(checkTemp, treeNode.getParent());
						}
						return;
					}
				}
				treeNode.setNodeStatus(1);
				if (treeNode.getParent() != null) {
					setHalfChecked(checkTemp, treeNode.getParent());
				}
				return;
			} else if (treeNode.getNodeStatus() == 2) {
				for (TreeNode childTreeNode : treeNode.getChildrenTreeNodeList()) {
					if (childTreeNode.getNodeStatus() != 1) {
						treeNode.setNodeStatus(2);
						if (treeNode.getParent() != null) {
							setHalfChecked(checkTemp, treeNode.getParent());
						}
						return;
					}
				}
				treeNode.setNodeStatus(1);
				if (treeNode.getParent() != null) {
					setHalfChecked(checkTemp, treeNode.getParent());
				}
				return;
			}
		}

	}
	
	/**
	 * Receives member select and deselect updates from setChecked; when null, member selection is
	 * not reported.
	 */
	protected TreeNodeStatusObserverListeren tnObserver;
	
	public void setTnObserver(TreeNodeStatusObserverListeren tnObserver) {
		this.tnObserver = tnObserver;
	}
	
	/**
	 * Applies a check to treeNode and its subtree. A member node with an observer is toggled: its
	 * fid is selected when absent from the set and deselected when present, whatever checkTemp
	 * says. Other nodes take status 1 or 0, pass it to member children through the observer, and
	 * recurse into non-member children.
	 */
	public void setChecked(boolean checkTemp, TreeNode treeNode, boolean fromUp) {
		if (treeNode == null) {
			return;
		}

		// checkTemp is reassigned, so the toggled value is also what the parent recomputation
		// below receives.
		if (treeNode.getType() == TreeNode.OAPUSERNODETYPE && tnObserver != null) {
			if (!TreeNodeStatusObserverListeren.contains(treeNode.getFid())) {
				checkTemp = true;
			} else {
				checkTemp = false;
			}
			if (checkTemp) {
				tnObserver.upadate(treeNode.getFid(), 1);
			} else {
				tnObserver.upadate(treeNode.getFid(), 0);
			}
		} else {
			if (checkTemp) {
				treeNode.setNodeStatus(1);
			} else {
				treeNode.setNodeStatus(0);
			}

			for (TreeNode childTreeNode : treeNode.getChildrenTreeNodeList()) {
				if (childTreeNode.getType() == TreeNode.OAPUSERNODETYPE) {
					if (tnObserver != null) {
						if (checkTemp) {
							tnObserver.upadate(childTreeNode.getFid(),
									1);
						} else {
							tnObserver.upadate(childTreeNode.getFid(),
									0);
						}
					}

					continue;
				}

				// Recursive calls pass fromUp false, so ancestors are recomputed once, from the
				// node the user touched, rather than at every level.
				setChecked(checkTemp, childTreeNode, false);
			}
		}

		if (fromUp && treeNode.getParent() != null) {
			setHalfChecked(checkTemp, treeNode.getParent());
		}

	}
	
	/**
	 * Recomputes statuses bottom-up from each level-0 node in memberList; deeper nodes are reached
	 * through recursion rather than from the list.
	 */
	public void vailidateTreeNodeStatus(List<TreeNode> memberList) {
		if (memberList == null) {
			return;
		}
		for (TreeNode treeNode : memberList) {
			if (treeNode.getLevel() != 0) {
				continue;
			}
			getChildNodeStatus(treeNode);
		}
	}
	
	/**
	 * Sets and returns a status from the children: 1 when every child is a selected member or
	 * reports 1, 0 when none do and at least one child is a member, 2 when some do. Member nodes
	 * always return 0. Example: two selected members and a department at status 2 give a sum of 2
	 * out of 3, so 2.
	 */
	public int getChildNodeStatus(TreeNode treeNode) {
		if (treeNode == null) {
			return 0;
		}
		if (treeNode.getType() == TreeNode.OAPUSERNODETYPE) {
			return 0;
		}
		boolean isExistUser = false;
		if (treeNode.getChildrenTreeNodeList() != null && treeNode.getChildrenTreeNodeList().size() != 0) {
			int sum = 0;
			for (TreeNode treeNodeTemp : treeNode.getChildrenTreeNodeList()) {
				if (treeNodeTemp.getType() == TreeNode.OAPUSERNODETYPE) {
					isExistUser = true;
					if (TreeNodeStatusObserverListeren.contains(treeNodeTemp.getFid())) {
						sum += 1;
					}
					continue;
				}
				if (getChildNodeStatus(treeNodeTemp) == 1) {
					sum += 1;
				}
			}

			// A sum of 0 with only non-member children matches no branch, so the node keeps its
			// earlier status.
			if (treeNode.getChildrenTreeNodeList().size() == sum) {
				treeNode.setNodeStatus(1);
			} else if (sum == 0 
					&& treeNode.getChildreNodeList() != null 
					&& treeNode.getChildrenTreeNodeList().size() != 0
					&& isExistUser) {
				treeNode.setNodeStatus(0);
			} else if (sum != 0 && treeNode.getChildrenTreeNodeList().size() != sum) {
				treeNode.setNodeStatus(2);
			}
			return treeNode.getNodeStatus();
		} else {
			return treeNode.getNodeStatus();
		}

	}
	
	/**
	 * Only pairs of member nodes are ordered; any other pair returns 1, so non-member rows give no
	 * consistent order.
	 */
	class ComparatorTreeNode implements Comparator<Node> {
		OapUser user1;
		OapUser user2;

		int isActive1 = 0;
		int isActive2 = 0;

		@Override
		public int compare(Node node1, Node node2) {

			if (node1.getType() == node2.getType() && node1.getType() == TreeNode.OAPUSERNODETYPE) {
				int sub;
				isActive1 = 0;
				isActive2 = 0;
				user1 = null;
				user2 = null;
				// The signed-in user always counts as active, so that row sorts among the active
				// members.
				if (node1.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					user1 = UserCacheManager.getInstance().getUser(node1.getFid());
					if (user1 != null) {
						isActive1 = user1.getIsactive();
					}
				} else {
					isActive1 = 1;
				}
				if (node2.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					user2 = UserCacheManager.getInstance().getUser(node2.getFid());
					if (user2 != null) {
						isActive2 = user2.getIsactive();
					}
				} else {
					isActive2 = 1;
				}
				// When exactly one side is active, it sorts first: -1 when node1 is active,
				// otherwise 1.
				if (isActive1 != isActive2) {
					sub = 1;
					if (isActive1 == 1) {
						sub = -1;
					}
				} else {
					// user1 and user2 are reset on each compare; without both cached users the
					// ids decide.
					if (user1 != null && user2 != null) {
						sub = user1.getSpell1().compareTo(user2.getSpell1());
					} else {
						// The fid difference is cast to int, so widely separated ids can overflow
						// and flip the order.
						sub = (int) (node1.getFid() - node2.getFid());
					}
				}
				return sub;
			}
			return 1;
		}
	}

	/**
	 * Orders relation rows by the same rules as ComparatorTreeNode, for every pair rather than
	 * only member nodes.
	 */
	class ComparatorClassRelation implements Comparator<OapUnitRelation> {
		OapUser user1;
		OapUser user2;

		int isActive1 = 0;
		int isActive2 = 0;

		@Override
		public int compare(OapUnitRelation node1, OapUnitRelation node2) {

				int sub;
				isActive1 = 0;
				isActive2 = 0;
				user1 = null;
				user2 = null;
				if (node1.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					user1 = UserCacheManager.getInstance().getUser(node1.getFid());
					if (user1 != null) {
						isActive1 = user1.getIsactive();
					}
				} else {
					isActive1 = 1;
				}
				if (node2.getFid() != ApplicationVariable.INSTANCE.getOapUid()) {
					user2 = UserCacheManager.getInstance().getUser(node2.getFid());
					if (user2 != null) {
						isActive2 = user2.getIsactive();
					}
				} else {
					isActive2 = 1;
				}
				if (isActive1 != isActive2) {
					sub = 1;
					// Active entries sort first, as in ComparatorTreeNode.
					if (isActive1 == 1) {
						sub = -1;
					}
				} else {
					if (user1 != null && user2 != null) {
						sub = user1.getSpell1().compareTo(user2.getSpell1());
					} else {
						// As in ComparatorTreeNode, the id difference is cast to int.
						sub = (int) (node1.getFid() - node2.getFid());
					}
				}
				return sub;
		}
	}

	/**
	 * Rebuilds the whole tree into a fresh list and map, reopens every node that was open in
	 * mCache, then copies the result over the caller's list and map so that existing references
	 * see the new data.
	 */
	public void refreshTreeNodes(List<Node> nodeList,
			Map<Node, TreeNode> mCache) {

		List<Node> tempNodeList = new ArrayList<Node>();
		Map<Node, TreeNode> tempMCache = new HashMap<Node, TreeNode>();
		// The product and identity decide which trees are built and in what order; for 91XY staff
		// the units come before the JM class root.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {
			buildClasses(tempNodeList, ApplicationVariable.INSTANCE.getOapUid(),
					1, true, tempMCache);
		}
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
				&& ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
						.getType()) == ApplicationVariable.IDENTITY.STUDENT) {
			buildJMClasses(tempNodeList, ApplicationVariable.INSTANCE.getOapUid(),
					1, true, tempMCache);
		}
		if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY
				|| Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
				&& ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
						.getType()) != ApplicationVariable.IDENTITY.STUDENT) {
			buildUnit(tempNodeList, ApplicationVariable.INSTANCE.getOapUid(), 1,
					true, tempMCache, true);
		}
		
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY
				&& ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
						.getType()) == ApplicationVariable.IDENTITY.STAFF) {
			buildJMClasses(tempNodeList, ApplicationVariable.INSTANCE.getOapUid(),
					1, true, tempMCache);
		}
		
		// size is re-read after each reload because setExpandNodeByDB inserts rows after the
		// current one, and those rows must be visited too so nested open nodes are reloaded.
		int size = tempNodeList.size();
		for (int i = 0; i < size; i ++) {
			TreeNode tempTreeNode = tempMCache.get(tempNodeList.get(i));
			
			// A node that is new to the old map is only recorded; it has no earlier expand flag to
			// restore.
			if (mCache.get(tempTreeNode.getNode()) == null) {
				mCache.put(tempTreeNode.getNode(), tempTreeNode);
			} else {
				// Closed nodes are skipped, so their children stay unloaded until they are
				// expanded again.
				if(!mCache.get(tempTreeNode.getNode()).isExpanded()){
					continue;
				}
				if(tempTreeNode.getType() == TreeNode.OAPUNITNODETYPE
						|| tempTreeNode.getType() == TreeNode.OAPDEPARTNODETYPE
						|| tempTreeNode.getType() == TreeNode.OAPCLASSTYPE){
					// Level-0 nodes are skipped because the builders already listed their
					// children.
					if (tempTreeNode.getLevel() == 0) {
						continue;
					}
					tempTreeNode.setExpand(mCache.get(tempTreeNode.getNode()).isExpanded());
					// Children are inserted just after the node's own row in the fresh list.
					setExpandNodeByDB(tempTreeNode.getNode(), tempNodeList, tempNodeList.indexOf(tempTreeNode.getNode()) + 1, tempMCache);
					size = tempNodeList.size();
				}
			}
		}
		// Contents are replaced in place; the caller's list and map objects themselves are kept.
		nodeList.clear();
		nodeList.addAll(tempNodeList);
		mCache.clear();
		mCache.putAll(tempMCache);
		
	}
	
	/**
	 * Builds the JM class root and its class rows for user types 1 and 2; members are not loaded
	 * here and are read later when a class is expanded. activeNode 1 restores the root's earlier
	 * expand flag, which defaults to open; any other value leaves it closed.
	 */
	public void buildJMClasses(List<Node> dataList, long userId, int activeNode,
			boolean isNeedCalculateUserCount, Map<Node, TreeNode> mCache) {
		if (ApplicationVariable.INSTANCE.getIUser() == null) {
			return;
		}
		OapClass cls;
		int sum;
		// 进行班级树的信息的构建
		switch (ApplicationVariable.INSTANCE.getIUser().getType()) {
		case 1:
		case 2:
			if (dataList == null) {
				dataList = new ArrayList<Node>();
			}
			List<OapJMClass> classList = ContactDaoFactory.getImpl(OapJMClassDao.class)
					.searchOapClasss();
			if (classList == null || classList.size() == 0) {
				return;
			}
			TreeNode classRootNode = new TreeNode();
			VirtualNode virtualNode = new VirtualNode();
			// Students get a root with virtual id 5; every other identity gets id 0, the same id
			// buildClasses uses.
			if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
					.getType()) == ApplicationVariable.IDENTITY.STUDENT) {
				// 学生版根节点
				virtualNode.setVirtualId(5);
			} else {
				virtualNode.setVirtualId(0);
			}

			classRootNode.setVirtualNode(virtualNode);
			dataList.add(classRootNode.getNode());
			classRootNode.setLevel(0);

			TreeNode treenodetemp = mCache.get(classRootNode.getNode());

			boolean isClassExpand;
			if (activeNode == 1) {
				if (treenodetemp != null) {
					isClassExpand = treenodetemp.isExpanded();
				} else {
					isClassExpand = true;
				}
			} else {
				isClassExpand = false;
			}
			classRootNode.setExpand(isClassExpand);
			classRootNode.setIsLoadService(1);
			classRootNode.setAlreadyRead(true);
			mCache.put(classRootNode.getNode(), classRootNode);

			if (classList == null) {
				break;
			}
			sum = 0;
			for (OapJMClass jmCls : classList) {
				cls = new OapClass(jmCls);

				TreeNode classnode = new TreeNode(cls);
				boolean classexpand = false;
				TreeNode treenodeclasstemp = mCache.get(classnode.getNode());

				if (treenodeclasstemp != null) {
					classexpand = treenodeclasstemp.isExpanded();
				}
				classnode.setExpand(classexpand);

				// Class rows are listed only under an open root.
				if (isClassExpand) {
					dataList.add(classnode.getNode());
				}

				classnode.setLevel(1);
				classnode.setExpand(classexpand);
				OapJMClass oapJMClass = null;
				if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser()
						.getType()) == ApplicationVariable.IDENTITY.STUDENT) {
					// 成员数量加1
					oapJMClass = ContactDaoFactory.getImpl(OapJMClassDao.class)
							.searchOapClasss(jmCls.getClassid());
				}
				// For a student whose class has a manager, the count includes the manager, for
				// example 30 stored members become 31.
				if (oapJMClass != null && oapJMClass.getManager1() != 0) {
					classnode.setUserCount(cls.getUsercount() + 1);
				} else {
					classnode.setUserCount(cls.getUsercount());
				}

				// alreadyRead is false so the class is loaded from the database when it is first
				// expanded.
				classnode.setAlreadyRead(false);
				classnode.setParent(classRootNode);
				classRootNode.addChildNode(classnode);

				classnode.setIsLoadService(1);
				mCache.put(classnode.getNode(), classnode);
				if (oapJMClass != null && oapJMClass.getManager1() != 0
						&& isNeedCalculateUserCount) {
					sum += jmCls.getUsercount() + 1;
				} else {
					if (isNeedCalculateUserCount) {
						sum += jmCls.getUsercount();
					}
				}

			}
			if (isNeedCalculateUserCount) {
				classRootNode.setUserCount(sum);
			}
		}

	}
	
}

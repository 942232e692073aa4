/*
 * Static helpers for contact tree nodes, keyed by a numeric type code. ConvertABSNode copies
 * fields specific to users, classes or departments into the shared AbsNodeData node id, name and
 * type. MakeABSNode builds the fixed top-level nodes for types -11 to -14. ProcessUserCount fills
 * a node's user count by handing it to WorkerLoader or UniversityClassLoader. ProcessUserCount
 * reads only getType(), so the type written during conversion or creation decides which loader
 * counts a node.
 */
package com.nd.android.u.contact.business_new.Tool;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.UniversityClassLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.FunctionLoaderImpl.WorkerLoader;
import com.nd.android.u.contact.dataStructure.OapDepart;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.List;

/**
 * @todo:联系人辅助工具
 */
public class AbsNodeDataTool {

	/**
	 * @param nAbsNodeType
	 * @param absnode
	 * @return
	 * @todo: 将AbsNode信息进行转换
	 */
	public static boolean ConvertABSNode(int nAbsNodeType,
			AbsNodeData absnode) {
		boolean result = false;
		if (absnode == null)
			return result;
		// The node's runtime class must match the type, or the cast throws ClassCastException. Any
		// type other than -5 to -1 returns false and leaves the node untouched.
		switch (nAbsNodeType) {
		case -5:
		case -4:
			// 联系人
			OapUserSimple oap_user = (OapUserSimple) absnode;
			// Unlike the other branches, the caller's type (-5 or -4) is kept as given rather than
			// replaced by a fixed constant.
			oap_user.setType(nAbsNodeType);
			oap_user.setNode_id(oap_user.fid);
			oap_user.setName(oap_user.username);
			oap_user.setSignature(oap_user.signature);
			oap_user.setSystemAavatar(oap_user.sysavatar);
			result = true;
			break;
		case -3:
			// 班级
			OapJMClass oap_class = (OapJMClass) absnode;
			oap_class.setType(-3);
			// Example: a class node whose getClassid() returns 7 ends with node id 7, type -3 and
			// its class name as name.
			oap_class.setNode_id(oap_class.getClassid());
			oap_class.setName(oap_class.getClassname());
			result = true;
			break;
		case -2:
			result = true;
			// 分组对象无需转换
			break;
		case -1:
			OapDepart oap_depart = (OapDepart) absnode;
			oap_depart.setType(-1);
			oap_depart.setNode_id(oap_depart.getDeptid());
			oap_depart.setName(oap_depart.getDeptname());
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * @param absnode
	 * @return
	 * @todo: 计算AbsNode的人数
	 */
	public static boolean ProcessUserCount(AbsNodeData absnode) {
		boolean result = false;
		if (absnode == null)
			return result;
		int absType = absnode.getType();
		// Types -12, -11 and -1 are counted by WorkerLoader, and -14, -13 and -3 by
		// UniversityClassLoader. Any other type returns false and keeps its previous count.
		switch (absType) {
		case -12:
		case -11:
		case -1:
			int isUserCount = WorkerLoader.getInstance().calcUserCount(absnode);
			absnode.setAbsUsercount(isUserCount);
			result = true;
			break;
		case -14:
		case -13:
		case -3:
			isUserCount = UniversityClassLoader.getInstance().calcUserCount(
					absnode);
			absnode.setAbsUsercount(isUserCount);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	public static boolean ProcessUserCount(List<AbsNodeData> absnodeList) {
		boolean result = false;
		if (absnodeList == null || absnodeList.size() == 0)
			return result;
		// Per-node results are ignored, so any non-empty list returns true even if no node was
		// counted.
		for (AbsNodeData absnode : absnodeList) {
			ProcessUserCount(absnode);
		}
		return true;
	}

	/**
	 * 根据类型生成相应的节点类型
	 * 
	 * @param nAbsType
	 * @return
	 */
	public static AbsNodeData MakeABSNode(int nAbsType) {
		AbsNodeData operNode = null;
		ApplicationVariable info = ApplicationVariable.INSTANCE;
		switch (nAbsType) {
		// Type -11 returns a bare node with no name, id or type set. Types -12 to -14 get a
		// localized name and a node id equal to their type.
		case -11:
			operNode = new AbsNodeData();
			break;
		case -12:
			operNode = new AbsNodeData();
			operNode.setName(info.applicationContext
					.getString(R.string.staff));
			operNode.setNode_id(-12);
			operNode.setType(nAbsType);
			break;
		case -13:
			operNode = new AbsNodeData();
			operNode.setName(info.applicationContext
					.getString(R.string.my_class));
			operNode.setNode_id(-13);
			operNode.setType(nAbsType);
			break;
		case -14:
			operNode = new AbsNodeData();
			operNode.setName(info.applicationContext
					.getString(R.string.my_classmate));
			operNode.setNode_id(-14);
			operNode.setType(nAbsType);
			break;
		default:
			break;
		}
		return operNode;
	}

	public static <T> boolean ConvertABSNodeList(int nAbsNodeType,
			List<T> lstAbsNodeList) {
		boolean result = false;
		if (lstAbsNodeList == null || lstAbsNodeList.size() <= 0)
			return result;
		for (T absNode : lstAbsNodeList) {
			// Each element is cast unchecked to AbsNodeData. The result of each conversion is
			// ignored, so any non-empty list returns true.
			ConvertABSNode(nAbsNodeType, (AbsNodeData) absNode);
		}
		result = true;
		return result;
	}
}

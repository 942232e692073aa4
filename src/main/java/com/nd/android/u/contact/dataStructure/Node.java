/*
 * Value key whose seven fields are fixed by the constructor, since there are no setters. equals
 * and hashCode both use all seven, so two Nodes built from the same values can stand in for each
 * other as map or set keys.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 组织树节点的键：单位、部门、成员、班级、虚拟群、节点类型和班级成员类型一起决定一个节点，
 * 用作节点列表的元素和缓存的键。
 */
public class Node {
	private int unitid;
	private int deptid;
	private long fid;
	private int classid;
	private int virtualid;
	private int type;
	/**
	 * Has no getter but still takes part in equals and hashCode, so nodes that differ only in
	 * classType are different keys.
	 */
	private int classType;

	public Node(int unitid, int deptid, long fid, int classid, int virtualid, int type, int classType) {
		this.unitid = unitid;
		this.deptid = deptid;
		this.fid = fid;
		this.classid = classid;
		this.virtualid = virtualid;
		this.type = type;
		this.classType = classType;
	}

	public int getUnitid() {
		return unitid;
	}

	public int getDeptid() {
		return deptid;
	}

	public long getFid() {
		return fid;
	}

	public int getClassid() {
		return classid;
	}

	public int getVirtualid() {
		return virtualid;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof Node)) {
			return false;
		}
		Node n = (Node) o;
		return unitid == n.unitid && deptid == n.deptid && fid == n.fid && classid == n.classid
				&& virtualid == n.virtualid && type == n.type && classType == n.classType;
	}

	@Override
	public int hashCode() {
		int h = unitid;
		h = 31 * h + deptid;
		// Folds the 64-bit fid into an int by XORing its high and low halves, the same mix
		// Long.hashCode uses; fid 1 gives 1.
		h = 31 * h + (int) (fid ^ (fid >>> 32));
		h = 31 * h + classid;
		h = 31 * h + virtualid;
		h = 31 * h + type;
		h = 31 * h + classType;
		return h;
	}
}

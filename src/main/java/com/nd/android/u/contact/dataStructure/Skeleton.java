/*
 * A plain bean for one organization skeleton node, read and written through getters and setters;
 * the parent id has a setter but no getter.
 */
package com.nd.android.u.contact.dataStructure;

import java.util.List;

/**
 * 组织骨架节点：id、上级id、直属成员uid，以及下属班级
 */
public class Skeleton {
	private int id;
	private int pid;
	/**
	 * The array and the class list are kept by reference, so a caller that changes them after a
	 * set also changes this node.
	 */
	private int[] uids;
	private List<JMClass> classes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int[] getUids() {
		return uids;
	}

	public void setUids(int[] uids) {
		this.uids = uids;
	}

	public List<JMClass> getClasses() {
		return classes;
	}

	public void setClasses(List<JMClass> classes) {
		this.classes = classes;
	}
}

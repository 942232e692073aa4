/*
 * Plain serializable record of one organization-tree node, with getters and setters over its id,
 * type, name, signature, avatar value and user count.
 */
package com.product.android.commonInterface.contact;

import java.io.Serializable;

/**
 * A node of the organization tree (unit, department, class, group or user): its id, its type
 * (negative type codes, e.g. -1 department, -3 class, -4/-5 user), its name and its user count.
 */
public class AbsNodeData implements Serializable {

	/**
	 * Kept fixed so that serialized nodes stay readable as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long node_id;
	private int type;
	private String name;
	private String signature;
	/**
	 * This field has a setter only; nothing in this class reads it back.
	 */
	private int systemAavatar;
	private int absUsercount;

	public long getNode_id() {
		return node_id;
	}

	public void setNode_id(long node_id) {
		this.node_id = node_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSystemAavatar(int systemAavatar) {
		this.systemAavatar = systemAavatar;
	}

	public int getAbsUsercount() {
		return absUsercount;
	}

	public void setAbsUsercount(int absUsercount) {
		this.absUsercount = absUsercount;
	}
}

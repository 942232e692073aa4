/*
 * Split-class record read from server JSON or filled by setters; it extends AbsNodeData so it can
 * be a node of the organization tree. OapClass has a constructor that converts it and keeps only
 * the shared fields.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.contact.AbsNodeData;

import org.json.JSONObject;

/**
 * 分班班级（uu_jmclass）；作为组织树节点时类型为 -3。
 */
public class OapJMClass extends AbsNodeData {
	private int classid;
	private String classname;
	private String shortname;
	/**
	 * gid and usercount are ints, while the manager ids below are longs, matching the getInt and
	 * getLong reads in the JSON constructor.
	 */
	private int gid;
	private int usercount;
	private long manager1;
	private long manager2;
	/**
	 * orgver and classver are read from JSON, but the OapClass conversion does not copy them.
	 */
	private int orgver;
	private int classver;

	public OapJMClass() {
	}

	public OapJMClass(JSONObject json) {
		classid = JSONUtils.getInt(json, "classid");
		classname = JSONUtils.getString(json, "classname");
		shortname = JSONUtils.getString(json, "shortname");
		gid = JSONUtils.getInt(json, "gid");
		usercount = JSONUtils.getInt(json, "usercount");
		manager1 = JSONUtils.getLong(json, "manager1");
		manager2 = JSONUtils.getLong(json, "manager2");
		orgver = JSONUtils.getInt(json, "orgver");
		classver = JSONUtils.getInt(json, "classver");
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public long getManager1() {
		return manager1;
	}

	public void setManager1(long manager1) {
		this.manager1 = manager1;
	}

	public long getManager2() {
		return manager2;
	}

	public void setManager2(long manager2) {
		this.manager2 = manager2;
	}

	public int getOrgver() {
		return orgver;
	}

	public void setOrgver(int orgver) {
		this.orgver = orgver;
	}

	public int getClassver() {
		return classver;
	}

	public void setClassver(int classver) {
		this.classver = classver;
	}
}

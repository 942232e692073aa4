/*
 * Department record read from server JSON or filled by setters; it extends AbsNodeData so it can
 * sit in the organization tree. addSubDepart attaches children and builds the child list lazily,
 * so a department with no children returns null from getSubDepartList, not an empty list. unitid
 * and uid are never read from JSON and must be set by the caller.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.contact.AbsNodeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 部门信息（uu_depart）；作为组织树节点时类型为 -1。
 */
public class OapDepart extends AbsNodeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private int deptid;
	private int unitid;
	private int parentid;
	private String deptname;
	private String shortname;
	private int manager_uid;
	private String manager_username;
	private int seq;
	/**
	 * Filled from the usercount key. nodeUsercount below is never read from JSON and changes only
	 * through setNodeUsercount.
	 */
	private int userCount;
	private int nodeUsercount;
	private int allow_group;
	/**
	 * gid is read as long, while manager_uid is read as int.
	 */
	private long gid;
	/**
	 * Kept as the raw string from JSON, not parsed into a time.
	 */
	private String updatetime;
	/**
	 * Null until the first addSubDepart, so callers of getSubDepartList must check for null.
	 */
	private List<OapDepart> subDepartList;

	public OapDepart() {
	}

	public OapDepart(JSONObject json) {
		deptid = JSONUtils.getInt(json, "deptid");
		parentid = JSONUtils.getInt(json, "parentid");
		deptname = JSONUtils.getString(json, "deptname");
		shortname = JSONUtils.getString(json, "shortname");
		manager_uid = JSONUtils.getInt(json, "manager_uid");
		manager_username = JSONUtils.getString(json, "manager_username");
		seq = JSONUtils.getInt(json, "seq");
		userCount = JSONUtils.getInt(json, "usercount");
		allow_group = JSONUtils.getInt(json, "allow_group");
		gid = JSONUtils.getLong(json, "gid");
		updatetime = JSONUtils.getString(json, "updatetime");
	}

	/**
	 * Appends without checking for duplicates or comparing parentid, so adding the same department
	 * twice lists it twice; the list keeps call order.
	 */
	public void addSubDepart(OapDepart depart) {
		if (subDepartList == null) {
			subDepartList = new ArrayList<OapDepart>();
		}
		subDepartList.add(depart);
	}

	public List<OapDepart> getSubDepartList() {
		return subDepartList;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public int getManager_uid() {
		return manager_uid;
	}

	public void setManager_uid(int manager_uid) {
		this.manager_uid = manager_uid;
	}

	public String getManager_username() {
		return manager_username;
	}

	public void setManager_username(String manager_username) {
		this.manager_username = manager_username;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getNodeUsercount() {
		return nodeUsercount;
	}

	public void setNodeUsercount(int nodeUsercount) {
		this.nodeUsercount = nodeUsercount;
	}

	public int getAllow_group() {
		return allow_group;
	}

	public void setAllow_group(int allow_group) {
		this.allow_group = allow_group;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}

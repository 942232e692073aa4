/*
 * Class record that is built empty, from a server JSON object, or from a split-class OapJMClass
 * for the organization tree. Neither non-default constructor sets uid or unitid, so callers assign
 * those afterwards through setters. checked is selection state that only setChecked changes; no
 * data source fills it.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 班级信息（uu_class）
 */
public class OapClass {
	private long uid;
	private int classid;
	private String classname;
	private String shortname;
	private int gradeid;
	private int typeid;
	private int unitid;
	private int gid;
	private int gid1;
	private int usercount;
	private long manager1;
	private long manager2;
	/**
	 * Both update times are ints read with getInt, unlike the long update time in
	 * OapAppUpdateTime.
	 */
	private int updatetime;
	private int updatetime2;
	private boolean checked;

	public OapClass() {
	}

	/**
	 * Reads twelve keys but neither unitid nor uid, so both stay 0 until their setters run.
	 */
	public OapClass(JSONObject json) {
		classid = JSONUtils.getInt(json, "classid");
		classname = JSONUtils.getString(json, "classname");
		shortname = JSONUtils.getString(json, "shortname");
		gradeid = JSONUtils.getInt(json, "gradeid");
		typeid = JSONUtils.getInt(json, "typeid");
		gid = JSONUtils.getInt(json, "gid");
		gid1 = JSONUtils.getInt(json, "gid1");
		usercount = JSONUtils.getInt(json, "usercount");
		// Manager ids are read as long, while classid, gid and usercount are read as int.
		manager1 = JSONUtils.getLong(json, "manager1");
		manager2 = JSONUtils.getLong(json, "manager2");
		updatetime = JSONUtils.getInt(json, "updatetime");
		updatetime2 = JSONUtils.getInt(json, "updatetime2");
	}

	/**
	 * 由分班班级转换，供组织树使用
	 */
	public OapClass(OapJMClass jmClass) {
		classid = jmClass.getClassid();
		classname = jmClass.getClassname();
		shortname = jmClass.getShortname();
		gid = jmClass.getGid();
		usercount = jmClass.getUsercount();
		manager1 = jmClass.getManager1();
		manager2 = jmClass.getManager2();
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public int getGradeid() {
		return gradeid;
	}

	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGid1() {
		return gid1;
	}

	public void setGid1(int gid1) {
		this.gid1 = gid1;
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

	public int getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public int getUpdatetime2() {
		return updatetime2;
	}

	public void setUpdatetime2(int updatetime2) {
		this.updatetime2 = updatetime2;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Unit record whose own fields come from SetJsonValue, called either by the JSON constructor or
 * directly; setOapUnit also reads uid and classid. addSubUnit attaches sub-units one at a time and
 * builds its list lazily, while departments and users are set as whole lists. level and parentId
 * are never read from JSON and come only from setters.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.contact.OapUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单位（机构）信息；子单位、部门和成员列表只在内存中，由加载过程填入。
 */
public class OapUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private int unitid;
	private String unitcode;
	private int unittype;
	/**
	 * Holds the unitname key. getName/setName and getUnitname/setUnitname all read and write this
	 * one field.
	 */
	private String name;
	private String shortname;
	private int level;
	private int parentId;
	private int isleaf;
	private int seq;
	private String updatetime;
	private int userCount;
	private int classid;
	private List<OapUnit> subUnitList;
	private List<OapDepart> subDepartList;
	private List<OapUser> subUserList;

	public OapUnit() {
	}

	public OapUnit(JSONObject json) {
		SetJsonValue(json);
	}

	/**
	 * 读取单位本身的字段；嵌套的 "units" 由调用者处理。
	 */
	public void SetJsonValue(JSONObject json) {
		// A null object returns before any assignment, so every field keeps its previous value.
		if (json == null) {
			return;
		}
		unitid = JSONUtils.getInt(json, "unitid");
		unitcode = JSONUtils.getString(json, "unitcode");
		unittype = JSONUtils.getInt(json, "unittype");
		name = JSONUtils.getString(json, "unitname");
		shortname = JSONUtils.getString(json, "shortname");
		// Kept as the int from JSON, not converted to a boolean.
		isleaf = JSONUtils.getInt(json, "isleaf");
		seq = JSONUtils.getInt(json, "seq");
		updatetime = JSONUtils.getString(json, "updatetime");
		userCount = JSONUtils.getInt(json, "usercount");
	}

	/**
	 * 用户绑定返回的单位信息，另带班级id。
	 */
	public void setOapUnit(JSONObject json) {
		// Reads the unit fields first; uid and classid are then read only for a non-null object,
		// so setOapUnit(null) changes nothing.
		SetJsonValue(json);
		if (json != null) {
			uid = JSONUtils.getLong(json, "uid");
			classid = JSONUtils.getInt(json, "classid");
		}
	}

	public void addSubUnit(OapUnit unit) {
		if (subUnitList == null) {
			subUnitList = new ArrayList<OapUnit>();
		}
		// Appends without checking for duplicates and does not set the child's parentId or level.
		subUnitList.add(unit);
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public String getUnitcode() {
		return unitcode;
	}

	public void setUnitcode(String unitcode) {
		this.unitcode = unitcode;
	}

	public int getUnittype() {
		return unittype;
	}

	public void setUnittype(int unittype) {
		this.unittype = unittype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitname() {
		return name;
	}

	public void setUnitname(String unitname) {
		this.name = unitname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(int isleaf) {
		this.isleaf = isleaf;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getClassid() {
		return classid;
	}

	public void setSubDepartList(List<OapDepart> subDepartList) {
		this.subDepartList = subDepartList;
	}

	public void setSubUserList(List<OapUser> subUserList) {
		this.subUserList = subUserList;
	}
}

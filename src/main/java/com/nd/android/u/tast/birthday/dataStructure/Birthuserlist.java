/*
 * Holds one birthday person's entry parsed from a JSON object, plus a system avatar id looked up
 * through the common interface manager once the uid is known.
 */
package com.nd.android.u.tast.birthday.dataStructure;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.json.JSONObject;

public class Birthuserlist {
	private long uid;
	private String username;
	private long unit_id;
	private long deptid;
	private String deptname;
	private long blesscount;
	/**
	 * FlowBirthdayView reads 1 here as meaning the current user has already blessed this person;
	 * any other value shows the bless button.
	 */
	private long isblessed;
	private int sysAvatarId;

	public long getIsblessed() {
		return isblessed;
	}

	public void setIsblessed(long _isblessed) {
		isblessed = _isblessed;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long _uid) {
		uid = _uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String _username) {
		username = _username;
	}

	public long getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(long _unit_id) {
		unit_id = _unit_id;
	}

	public long getDeptid() {
		return deptid;
	}

	public void setDeptid(long _deptid) {
		deptid = _deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String _deptname) {
		deptname = _deptname;
	}

	public long getBlesscount() {
		return blesscount;
	}

	public void setBlesscount(long _blesscount) {
		blesscount = _blesscount;
	}

	/**
	 * Overwrites every field from the JSON, then resolves the avatar; the lookup needs uid already
	 * parsed, so it must stay after the uid line.
	 */
	public void setJsonObject(JSONObject _json) {
		uid = JSONUtils.getLong(_json, "uid");
		username = JSONUtils.getString(_json, "username");
		unit_id = JSONUtils.getLong(_json, "unit_id");
		deptid = JSONUtils.getLong(_json, "deptid");
		deptname = JSONUtils.getString(_json, "deptname");
		blesscount = JSONUtils.getLong(_json, "blesscount");
		isblessed = JSONUtils.getLong(_json, "isblessed");

		// 查询该用户的系统头像id
		BaseCommonStruct msg = new BaseCommonStruct();
		// The uid goes in through lPara and the result comes back in iPara of the same struct,
		// which is then copied to sysAvatarId.
		msg.lPara = uid;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				10002, msg);
		sysAvatarId = msg.iPara;
	}

	public int getSysAvatarId() {
		return sysAvatarId;
	}

}

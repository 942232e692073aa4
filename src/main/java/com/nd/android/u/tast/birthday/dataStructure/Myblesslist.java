/*
 * Holds one record of a blessing list, filled field by field from a JSON object through JSONUtils,
 * with setters for building or adjusting a record by hand.
 */
package com.nd.android.u.tast.birthday.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

public class Myblesslist {
	private long total;
	private long uid;
	private String username;
	private String workid;
	private long addtime;
	public long getTotal() {
		return total;
	}
	public void setTotal(long _total) {
		total = _total;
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
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String _workid) {
		workid = _workid;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long _addtime) {
		addtime = _addtime;
	}
	/**
	 * Replaces all five fields at once, so a record reused for another JSON object keeps nothing
	 * from the previous one.
	 */
	public void setJsonObject(JSONObject _json) {
		total = JSONUtils.getLong(_json, "total");
		uid = JSONUtils.getLong(_json, "uid");
		username = JSONUtils.getString(_json, "username");
		workid = JSONUtils.getString(_json, "workid");
		addtime = JSONUtils.getLong(_json, "addtime");
	}
}

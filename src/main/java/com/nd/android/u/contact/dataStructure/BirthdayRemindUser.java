/*
 * Record for one birthday reminder, filled either from one JSON entry by parseJson or field by
 * field through its setters.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日提醒对象（uu_birthdaymind / uu_birthdaymindhistory）。
 * userType 0 为今天生日的朋友，1 为需提前提醒的人；mind 为提醒状态。
 */
public class BirthdayRemindUser {
	private long uid;
	private long fid;
	private int userType;
	private String userName;
	private String workId;
	private String birthday;
	private String description;
	private int mind;

	/**
	 * remind_users 的一项
	 */
	public void parseJson(JSONObject json) throws JSONException {
		// The JSON "uid" goes into fid, and the uid field is left for setUid. getLong throws
		// JSONException when "uid" is missing or not a number.
		fid = json.getLong("uid");
		// Only these five fields are overwritten; description and mind keep the values they had.
		userType = JSONUtils.getInt(json, "usertype");
		userName = JSONUtils.getString(json, "username");
		workId = JSONUtils.getString(json, "workid");
		birthday = JSONUtils.getString(json, "birthday");
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMind() {
		return mind;
	}

	public void setMind(int mind) {
		this.mind = mind;
	}
}

/*
 * Serializable holder with public fields that loadFromJson fills from one JSON object, where
 * several fields take keys with different names.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 学长（或新生）信息，字段名与学长系统接口一致：uuid、birthPlace、grade、declares 等。
 */
public class SeniorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long uid;
	public int gender;
	public String nickname;
	public String nativePlace;
	public String joindate;
	public String majorname;
	public String highschool;
	public String signture;
	/** 新生申请已被同意，只在界面内使用 */
	public boolean isAgree;

	public void loadFromJson(JSONObject json) {
		// A null object leaves every field as it was.
		if (json == null) {
			return;
		}
		uid = JSONUtils.getLong(json, "uuid");
		gender = JSONUtils.getInt(json, "gender");
		nickname = JSONUtils.getString(json, "nickname");
		// nativePlace comes from birthPlace, highschool from grade and signture from declares, and
		// uid is read from uuid as a long.
		nativePlace = JSONUtils.getString(json, "birthPlace");
		joindate = JSONUtils.getString(json, "joindate");
		majorname = JSONUtils.getString(json, "majorname");
		highschool = JSONUtils.getString(json, "grade");
		signture = JSONUtils.getString(json, "declares");
	}
}

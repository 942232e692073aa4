/*
 * Reads a user's birthday, blessing count and blessed flag from JSON into public fields.
 */
package com.product.android.commonInterface.task;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 生日用户数据
 */
public class BirthUserData {
	public String strBirthday = ""; // 生日
	public int iBlessCount = 0; // 祝福数
	public int iBlessed = 0; // 是否已被祝福 0 ／ 1

	public BirthUserData(JSONObject json) {		
		// With a null json the defaults stay in place: an empty birthday and zero counts.
		if (json == null) {
			return;
		}
	
		strBirthday = JSONUtils.getString(json, "birthday");
		iBlessCount = JSONUtils.getInt(json, "blesscount");
		iBlessed = JSONUtils.getInt(json, "isblessed");		
	}
	
}

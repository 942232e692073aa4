/*
 * Parses a birthday-blessing reply into public fields. The constructor stores the outcome in
 * mbParseResult, which is false when json is null, when code or uid is absent, or when a
 * JSONException is thrown.
 */
package com.product.android.commonInterface.task;

import com.common.android.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日祝福返回值
 */
public class BirthBlessResult {
	public int iCode = 0; // 结果
	public String strMsg = ""; // 消息
	public long lUid = 0;
	public int iBlessCount = 0; // 祝福数
	public int iExp = 0; //　经验
	public int iMoney = 0; // 金币
	public long lUpdateTime = 0;
	
	public boolean mbParseResult = false; // 解析

	public BirthBlessResult(JSONObject json) {
		mbParseResult = loadData(json);
	}

	private boolean loadData(JSONObject json) {
		// 保护
		if (json == null) {
			return false;
		}
	
		try {
			// 结果
			if (json.has("code") == false) {
				return false;
			}
			// getInt throws when the value is not numeric, and that lands in the catch below.
			iCode = json.getInt("code");
		
			// 用户UID
			if (json.has("uid") == false) {
				// iCode is already set here, so a reply without uid leaves a code in place while
				// the result is false.
				return false;
			}
			lUid = json.getInt("uid");	

			// 消息
			strMsg = JSONUtils.getString(json, "msg");
			// 祝福数
			iBlessCount = JSONUtils.getInt(json, "blesscount");			
			// 经验值
			iExp = JSONUtils.getInt(json, "exp");;
			// 猴币数
			iMoney = JSONUtils.getInt(json, "money");
			// 更新时间
			lUpdateTime = JSONUtils.getLong(json, "updatetime");;			
			
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	
}

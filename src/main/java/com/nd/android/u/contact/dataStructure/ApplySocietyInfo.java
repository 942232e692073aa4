/*
 * Keeps the JSON object it is given by reference, without reading any field from it.
 */
package com.nd.android.u.contact.dataStructure;

import org.json.JSONObject;

/**
 * 入社申请详情，保存接口返回的申请信息
 */
public class ApplySocietyInfo {
	private JSONObject info;

	public void LoadFromJson(JSONObject json) {
		info = json;
	}
}

/*
 * Holds the result of sending flowers as parsed from the server's JSON. loadFromJson fills num and
 * typeMsgList, and other code fills backPackList.
 */
package com.android.u.weibo.flower.business.bean;

import com.product.android.commonInterface.backpack.BackPackItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 送花结果: 送出的数量, 要提示给用户的消息, 以及背包中剩下的道具
 */
public class SendFlowerReturnInfo {
	/** 实际送出的数量 */
	public int num;
	/** 提示消息, 类型 4 为任务完成 */
	public ArrayList<TypeMsg> typeMsgList;
	/** 背包中剩下的道具, 由 NdFlowerSdk 按 itemids 填入 */
	public ArrayList<BackPackItem> backPackList;

	public static class TypeMsg {
		public int type;
		public String msg;
	}

	/**
	 * json: {num, typemsg:[{type, msg}]}
	 */
	public void loadFromJson(JSONObject json) {
		// A null object leaves every field as it was.
		if (json == null) {
			return;
		}
		num = json.optInt("num");
		// When the array is missing, typeMsgList is not touched and stays null on a fresh object;
		// when it is present, a new list replaces any earlier one.
		JSONArray array = json.optJSONArray("typemsg");
		if (array != null) {
			typeMsgList = new ArrayList<TypeMsg>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (item != null) {
					TypeMsg typeMsg = new TypeMsg();
					typeMsg.type = item.optInt("type");
					typeMsg.msg = item.optString("msg");
					typeMsgList.add(typeMsg);
				}
			}
		}
	}
}

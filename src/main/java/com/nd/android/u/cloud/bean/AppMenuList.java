/*
 * Holds the toolbar menu list and its last update time, and converts it to and from JSON under the
 * keys "time" and "data". Output from toJsonObject can be fed back through parseJsonObject. The
 * string overload only parses the text and hands the result to the JSONObject overload.
 */
package com.nd.android.u.cloud.bean;

import android.text.TextUtils;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.main.AppMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于保存应用工具栏的列表
 *
 */
public class AppMenuList {
	//上一次工具栏列表更新的时间
	public long updateTime = 0;
	//工具栏信息列表
	public List<AppMenu> appMenuList;
	
	/**
	 * 将该实例转换为JSONObject对象
	 * @return 包含更新时间和工具栏列表的JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("time", updateTime);
			
			JSONArray dataArray = new JSONArray();
			// A null or empty list still writes an empty "data" array rather than leaving the key
			// out.
			if (appMenuList != null && !appMenuList.isEmpty()) {
				int size = appMenuList.size();
				for (int i = 0; i < size; i++) {
					dataArray.put(appMenuList.get(i).toJsonObject());
				}
			}
			object.put("data", dataArray);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * 解析JSON字符串得到该类对象
	 * @param jsonString JSON字符串
	 */
	public void parseJsonObject(String jsonString) {
		// A null or empty string, or malformed JSON, leaves the current fields as they were.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject object = new JSONObject(jsonString);
				parseJsonObject(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析JSONObject得到该类对象
	 * @param jsonObject JSON对象
	 */
	public void parseJsonObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			updateTime = JSONUtils.getLong(jsonObject, "time");
			// The list is replaced even when "data" is absent, which leaves an empty list; array
			// entries that are not objects are skipped.
			appMenuList = new ArrayList<AppMenu>();
			
			JSONArray dataArray = JSONUtils.getJSONArray(jsonObject, "data");
			if (dataArray != null) {
				int length = dataArray.length();
				
				for (int i = 0; i < length; i++) {
					JSONObject jsonTemp = JSONUtils.getJSONObject(dataArray, i);
					if (jsonTemp != null) {
						AppMenu appmenu = new AppMenu(jsonTemp);
						appMenuList.add(appmenu);
					}
				}
			}
		}
	}

}

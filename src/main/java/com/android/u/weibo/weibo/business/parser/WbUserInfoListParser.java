/*
 * Converts a JSON array of user objects to a WbUserInfoList and back by running each element
 * through WbUserInfoParser in order. TopicInfoParser uses it for the "ranking_user" array of rank
 * topics.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.common.android.utils.parser.AbstractArrayParser;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WbUserInfoListParser extends AbstractArrayParser<WbUserInfo> {

	@Override
	public WbUserInfoList parse(JSONArray arr) throws JSONException {
		WbUserInfoList list = new WbUserInfoList();
		WbUserInfoParser uiParser = new WbUserInfoParser();
		int len = arr.length();
		// Produces one user per element, so the list length equals arr.length(). An element that
		// is not an object throws and stops the parse.
		for (int i = 0; i < len; i++) {
			WbUserInfo info = uiParser.parse(arr.getJSONObject(i));
			list.add(info);
		}
		return list;
	}

	@Override
	public JSONArray toJSONArray(List<WbUserInfo> group) throws JSONException {
		JSONArray arr = new JSONArray();
		WbUserInfoParser uiParser = new WbUserInfoParser();
		// The output array keeps the list order, so parsing it back restores the users in the same
		// sequence.
		for (WbUserInfo info : group) {
			JSONObject obj = uiParser.toJSONObject(info);
			arr.put(obj);
		}

		return arr;
	}

}

/*
 * Builds a RecommendInfo from one JSON object. The integer under "number" is stored as
 * commonFriend and defaults to 0 when absent. The nested "user" object is decoded by
 * WbUserInfoParser. The input object must be non-null.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.RecommendInfo;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendInfoParser extends AbstractObjParser<RecommendInfo> {

	@Override
	public RecommendInfo parse(JSONObject jo) throws JSONException {
		RecommendInfo info = new RecommendInfo();
		info.commonFriend = jo.optInt("number");
		
		WbUserInfoParser userInfoParser = new WbUserInfoParser();
		info.userInfo = userInfoParser.parse(jo.optJSONObject("user"));
		
		return info;
	}

	@Override
	public JSONObject toJSONObject(RecommendInfo t) throws JSONException {
		return null;
	}

}

/*
 * Copies six integer counters for a uid between JSON and a WbUnreadMsgInfo. The field t_praise is
 * stored under the JSON key "t_praised" in both directions.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WbUnreadMsgInfoParser extends AbstractObjParser<WbUnreadMsgInfo> {

	@Override
	public WbUnreadMsgInfo parse(JSONObject json) throws JSONException {
		WbUnreadMsgInfo info = new WbUnreadMsgInfo();

		// json is read without a null check, so callers pass a non-null object. Absent keys give
		// 0.
		info.uid = json.optInt("uid");
		info.t_at = json.optInt("t_at");
		info.cmt = json.optInt("cmt");
		info.cmt_at = json.optInt("cmt_at");
		info.t_praise = json.optInt("t_praised");
		info.fans = json.optInt("fans");

		return info;
	}

	@Override
	public JSONObject toJSONObject(WbUnreadMsgInfo info) throws JSONException {
		// Unlike parse, this side checks for null, and it returns null for a null info.
		JSONObject obj = null;
		if (info != null) {
			obj = new JSONObject();
			obj.put("uid", info.uid);
			obj.put("t_at", info.t_at);
			obj.put("cmt", info.cmt);
			obj.put("cmt_at", info.cmt_at);
			obj.put("t_praised", info.t_praise);
			obj.put("fans", info.fans);
		}

		return obj;
	}

}

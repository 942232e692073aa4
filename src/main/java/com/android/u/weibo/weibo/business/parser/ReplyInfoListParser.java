/*
 * Converts a JSON array of wrapper objects into a ReplyInfoList and back. On reading, only each
 * wrapper's "reply" object is used, and request_id is not set, unlike AtReplyInfoListParser. On
 * writing, each ReplyInfo becomes a bare reply object with no "reply" wrapper. The written array
 * is therefore not in the shape that parse reads.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyInfoListParser extends AbstractArrayParser<ReplyInfo> {

	@Override
	public ReplyInfoList parse(JSONArray ja) throws JSONException {
		ReplyInfoList ril = new ReplyInfoList();
		if (ja != null) {
			ReplyInfoParser riParser = new ReplyInfoParser();
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				// A wrapper without "reply" still yields an entry: ReplyInfoParser turns null into
				// an empty ReplyInfo with a blank user.
				ReplyInfo ri = riParser.parse(jo.optJSONObject("reply"));
				ril.add(ri);
			}
		}
		return ril;
	}

	@Override
	public JSONArray toJSONArray(List<ReplyInfo> t) throws JSONException {
		// A null list gives null rather than an empty array, so callers must check the result.
		if (t == null) {
			return null;
		}
		
		JSONArray ja = new JSONArray();
		ReplyInfoParser rip = new ReplyInfoParser();
		for (ReplyInfo ri : t) {
			JSONObject jo = rip.toJSONObject(ri);
			ja.put(jo);
		}
		
		return ja;
	}

}

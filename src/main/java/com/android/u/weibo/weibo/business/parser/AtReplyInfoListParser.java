/*
 * Turns a JSON array of wrapper objects into a ReplyInfoList. Each wrapper holds a reply under
 * "reply", which ReplyInfoParser decodes, and its own "id", which is stored as the reply's
 * request_id. A null array gives an empty list.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtReplyInfoListParser extends AbstractArrayParser<ReplyInfo> {

	@Override
	public ReplyInfoList parse(JSONArray ja) throws JSONException {
		ReplyInfoList ril = new ReplyInfoList();
		if (ja != null) {
			ReplyInfoParser riParser = new ReplyInfoParser();
			// The length is read once. getJSONObject throws a JSONException if an element is not
			// an object, so one bad element aborts the whole parse.
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				// A missing "reply" passes null, and ReplyInfoParser then returns an empty
				// ReplyInfo with a blank user, so ri is not null here.
				ReplyInfo ri = riParser.parse(jo.optJSONObject("reply"));
				ri.request_id = jo.optLong("id");
				ril.add(ri);
			}
		}
		return ril;
	}

	@Override
	public JSONArray toJSONArray(List<ReplyInfo> t) throws JSONException {
		return null;
	}

}

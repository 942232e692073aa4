/*
 * Reads and writes a wrapper that says whether a replied-to reply exists and, if exists equals 1,
 * holds it under "reply". The reply itself goes through ReplyInfoParser, which may call this
 * parser again for deeper nesting.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.ToReply;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ToReplyParser extends AbstractObjParser<ToReply> {

	@Override
	public ToReply parse(JSONObject jo) throws JSONException {
		ToReply tr = new ToReply();
		tr.exists = jo.optInt("exists");
		if (tr.exists == 1) {
			// getJSONObject throws a JSONException when exists is 1 but "reply" is missing, and
			// that aborts the parse of the enclosing reply too.
			JSONObject jReply = jo.getJSONObject("reply");
			tr.reply = new ReplyInfoParser().parse(jReply);
		}
		return tr;
	}

	@Override
	public JSONObject toJSONObject(ToReply tr) throws JSONException {
		// Null gives null, not an empty object; ReplyInfoParser only calls this method when
		// to_reply is non-null.
		if (tr == null) {
			return null;
		}
		
		JSONObject jo = new JSONObject();
		jo.put("exists", tr.exists);
		if (tr.exists == 1) {
			jo.put("reply", new ReplyInfoParser().toJSONObject(tr.reply));
		}
		return jo;
	}

}

/*
 * Maps a praise JSON object to a Praise and back. The user is delegated to WbUserInfoParser and
 * the topic to TopicInfoParser; the id and praise_time are read and written directly. A null input
 * gives an empty Praise, and a null Praise gives an empty JSON object.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Praise;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseParser extends AbstractObjParser<Praise>{

	@Override
	public Praise parse(JSONObject jo) throws JSONException {
		Praise p = new Praise();
		if (jo != null) {
			p.id = jo.optLong("id");
			
			WbUserInfoParser wui = new WbUserInfoParser();
			// A missing "user" or "topic" key hands null to the nested parser; what comes back
			// then depends on that parser.
			p.mUser = wui.parse(jo.optJSONObject("user"));
			
			TopicInfoParser tip = new TopicInfoParser();
			p.mTopic = tip.parse(jo.optJSONObject("topic"));
			
			p.praise_time = jo.optLong("praise_time");
		}
		
		return p;
	}

	@Override
	public JSONObject toJSONObject(Praise p) throws JSONException {
		JSONObject jo = new JSONObject();
		if (p != null) {
			jo.put("id", p.id);
			jo.put("praise_time", p.praise_time);
			
			// The user and topic are written as nested objects under the same keys parse reads, so
			// the output can be fed back into parse.
			JSONObject user = new WbUserInfoParser().toJSONObject(p.mUser);
			jo.put("user", user);
			
			JSONObject topic = new TopicInfoParser().toJSONObject(p.mTopic);
			jo.put("topic", topic);
		}
		
		return jo;
	}

}

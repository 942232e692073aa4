/*
 * Reads and writes a wrapper that records whether a topic exists and, if it does, the topic
 * itself. The "topic" key is read or written only when exists equals 1; any other value, such as
 * 0, leaves the topic untouched. A null input gives a RootTopic at its defaults, and a null
 * RootTopic gives an empty JSON object.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.RootTopic;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RootTopicParser extends AbstractObjParser<RootTopic> {

	@Override
	public RootTopic parse(JSONObject jo) throws JSONException {
		
		RootTopic rt = new RootTopic();
		
		if (jo == null) {
			return rt;
		}
		
		rt.exists = jo.optInt("exists");
		if (rt.exists == 1) {
			JSONObject jTopic = jo.optJSONObject("topic");
			// If exists is 1 but "topic" is absent, null is passed to TopicInfoParser.
			rt.topic = new TopicInfoParser().parse(jTopic);
		}
		return rt;
	}

	@Override
	public JSONObject toJSONObject(RootTopic rt) throws JSONException {
		JSONObject jo = new JSONObject();
		
		if (rt != null) {
			jo.put("exists", rt.exists);
			if (rt.exists == 1) {
				jo.put("topic", new TopicInfoParser().toJSONObject(rt.topic));
			}
		}
		return jo;
	}

}

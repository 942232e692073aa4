/*
 * Turns a JSON array of wrapper objects into a TopicInfoList. Each wrapper's "topic" object goes
 * through TopicInfoParser, and the wrapper's own "id" becomes the topic's request_id. A null or
 * empty array gives an empty list.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtTopicInfoListParser extends AbstractArrayParser<TopicInfo> {

	@Override
	public TopicInfoList parse(JSONArray ja) throws JSONException {
		TopicInfoList til = new TopicInfoList();
		if (ja != null && ja.length() != 0) {
			TopicInfoParser tiParser = new TopicInfoParser();
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				// Unlike TopicInfoListParser, an entry with no "topic" object is not skipped: null
				// is handed straight to TopicInfoParser.
				TopicInfo ti = tiParser.parse(jo.optJSONObject("topic"));
				ti.request_id = jo.optLong("id");
				til.add(ti);
			}
		}
		return til;
	}

	@Override
	public JSONArray toJSONArray(List<TopicInfo> t) throws JSONException {
		return null;
	}

}

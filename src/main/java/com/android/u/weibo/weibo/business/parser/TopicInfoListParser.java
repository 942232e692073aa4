/*
 * Builds a TopicInfoList from an array of wrapper objects, keeping only the wrappers that contain
 * a "topic" object. For example, an array of four wrappers where one lacks "topic" yields three
 * topics. No request_id is set, unlike AtTopicInfoListParser. A null or empty array gives an empty
 * list.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfoListParser extends AbstractArrayParser<TopicInfo> {

	@Override
	public TopicInfoList parse(JSONArray ja) throws JSONException {
		TopicInfoList til = new TopicInfoList();
		if (ja != null && ja.length() != 0) {
			TopicInfoParser tiParser = new TopicInfoParser();
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				JSONObject temp = jo.optJSONObject("topic");
				// Skipping here means the list can be shorter than the array, so list indexes do
				// not line up with array indexes.
				if(temp!=null){
					TopicInfo ti = tiParser.parse(temp);
					til.add(ti);
				}
			}
		}
		return til;
	}

	@Override
	public JSONArray toJSONArray(List<TopicInfo> t) throws JSONException {
		return null;
	}

}

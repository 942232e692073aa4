/*
 * Parses a JSON array of reposts into a TopicInfoList, passing each element to TopicInfoParser in
 * array order.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 转发微博列表解析
 */
public class RetweetListParser extends AbstractArrayParser<TopicInfo>{

	@Override
	public TopicInfoList parse(JSONArray objList) throws JSONException {
		TopicInfoList tiList = new TopicInfoList();
		TopicInfo ti = null;
		
		TopicInfoParser tiParser = new TopicInfoParser();
		// An element that is not a JSON object makes getJSONObject throw JSONException. That
		// aborts the whole list instead of skipping the element.
		final int len = objList.length();
		for(int i = 0; i < len; i++){
			ti = tiParser.parse(objList.getJSONObject(i));
			tiList.add(ti);
		}
		return tiList;
	}

	@Override
	public JSONArray toJSONArray(List<TopicInfo> group) throws JSONException {
		 return null;
	}
}

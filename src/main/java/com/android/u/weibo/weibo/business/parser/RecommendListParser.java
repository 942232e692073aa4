/*
 * Builds a RecommendInfoList from a JSON array, with every element decoded as a whole by
 * RecommendInfoParser. A null array gives an empty list, and an element that is not a JSON object
 * makes getJSONObject throw.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.RecommendInfo;
import com.android.u.weibo.weibo.business.bean.RecommendInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListParser extends AbstractArrayParser<RecommendInfo> {

	@Override
	public RecommendInfoList parse(JSONArray ja) throws JSONException {
		RecommendInfoList ril = new RecommendInfoList();
		if (ja != null) {
			RecommendInfoParser riParser = new RecommendInfoParser();
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				RecommendInfo ri = riParser.parse(jo);
				ril.add(ri);
			}
		}
		return ril;
	}

	@Override
	public JSONArray toJSONArray(List<RecommendInfo> t) throws JSONException {
		return null;
	}

}

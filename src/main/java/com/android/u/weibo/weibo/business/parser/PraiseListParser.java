/*
 * Builds a PraiseList from a JSON array. Entries without a "topic" object are dropped, and the
 * remaining entries are handed whole to PraiseParser. For example, an array of three entries where
 * the second lacks "topic" yields a two-item list.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Praise;
import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListParser extends AbstractArrayParser<Praise>{

	@Override
	public PraiseList parse(JSONArray ja) throws JSONException {
		PraiseList praiseList = new PraiseList();
		PraiseParser parser = new PraiseParser();
		for (int i=0; i<ja.length(); i++) {
			// getJSONObject throws a JSONException if an element is not an object, which stops the
			// whole parse.
			JSONObject jPraise = ja.getJSONObject(i);
			JSONObject jTopic = jPraise.optJSONObject("topic");
			if (jTopic == null) {
				continue;
			}
			// This is the same object as jPraise, so the parser sees the full entry, including its
			// "topic".
			Praise praise = parser.parse(ja.optJSONObject(i));
			praiseList.add(praise);
		}
		return praiseList;
	}

	@Override
	public JSONArray toJSONArray(List<Praise> arg0) throws JSONException {
		return null;
	}

}

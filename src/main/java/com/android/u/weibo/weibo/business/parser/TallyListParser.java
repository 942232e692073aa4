/*
 * Builds a TallyList from a JSON array, with each element decoded by TallyParser. A null array
 * gives an empty list, and an element that is not a JSON object makes getJSONObject throw.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Tally;
import com.android.u.weibo.weibo.business.bean.TallyList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TallyListParser extends AbstractArrayParser<Tally> {

	@Override
	public TallyList parse(JSONArray ja) throws JSONException {
		TallyList til = new TallyList();
		if (ja != null) {
			TallyParser tiParser = new TallyParser();
			for (int i=0, len=ja.length(); i<len; ++i) {
				JSONObject jo = ja.getJSONObject(i);
				Tally ti = tiParser.parse(jo);
				til.add(ti);
			}
		}
		return til;
	}

	@Override
	public JSONArray toJSONArray(List<Tally> t) throws JSONException {
		return null;
	}

}

/*
 * Converts between a JSON array and a PraisorList by running every element through PraisorParser.
 * toJSONArray mirrors parse element by element, so a list written out can be read back in the same
 * order.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraisorListParser extends AbstractArrayParser<Praisor> {

	@Override
	public PraisorList parse(JSONArray ja) throws JSONException {
		PraisorList pl = new PraisorList();
		PraisorParser praisorParser = new PraisorParser();
		
		// The array must be non-null, and every element must be a JSON object, or getJSONObject
		// throws.
		for (int i=0, len=ja.length(); i<len; ++i) {
			JSONObject jo = ja.getJSONObject(i);
			Praisor u = praisorParser.parse(jo);
			pl.add(u);
		}
		
		return pl;
	}

	@Override
	public JSONArray toJSONArray(List<Praisor> t) throws JSONException {
		JSONArray ja = new JSONArray();
		PraisorParser praisorParser = new PraisorParser();
		// A null list throws here, because the enhanced for loop dereferences it.
		for (Praisor u : t) {
			JSONObject jo = praisorParser.toJSONObject(u);
			ja.put(jo);
		}
		return ja;
	}

}

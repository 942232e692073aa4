/*
 * Converts between a JSON array and an AttachList by running each element through AttachParser in
 * both directions. Each attachment maps to exactly one array element and the order is kept.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Attach;
import com.android.u.weibo.weibo.business.bean.AttachList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachListParser extends AbstractArrayParser<Attach> {

	@Override
	public AttachList parse(JSONArray jsonArray) throws JSONException {
		AttachList list = new AttachList();
		AttachParser parser = new AttachParser();
		// Every element must be a JSON object; getJSONObject throws a JSONException otherwise, and
		// no partial list is returned.
		for (int i=0; i<jsonArray.length(); ++i) {
			Attach attach = parser.parse(jsonArray.getJSONObject(i));
			list.add(attach);
		}
		return list;
	}

	@Override
	public JSONArray toJSONArray(List<Attach> group) throws JSONException {
		// Each element comes from AttachParser.toJSONObject, which writes the same five keys that
		// parse reads, so the result can be parsed back by parse.
		JSONArray ja = new JSONArray();
		AttachParser parser = new AttachParser();
		for (Attach a : group) {
			JSONObject jo = parser.toJSONObject(a);
			ja.put(jo);
		}
		return ja;
	}

}

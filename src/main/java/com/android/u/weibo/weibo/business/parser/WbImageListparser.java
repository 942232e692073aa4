/*
 * Turns a JSON array of image objects into a WbImageList and back, passing each element through
 * one shared WbImageParser and keeping array order.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.WbImage;
import com.android.u.weibo.weibo.business.bean.WbImageList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WbImageListparser extends AbstractArrayParser<WbImage> {

	@Override
	public WbImageList parse(JSONArray obj) throws JSONException {
		WbImageList list = new WbImageList();
		WbImageParser parser = new WbImageParser();
		// getJSONObject throws JSONException when an element is not an object, which aborts the
		// whole list.
		int len = obj.length();
		for (int i = 0; i < len; i++) {
			list.add(parser.parse(obj.getJSONObject(i)));
		}
		return list;
	}

	@Override
	public JSONArray toJSONArray(List<WbImage> group) throws JSONException {
		JSONArray arr = new JSONArray();
		WbImageParser parser = new WbImageParser();
		for (WbImage item : group) {
			arr.put(parser.toJSONObject(item));
		}
		return arr;
	}

}

/*
 * Declares a two-way mapping between a JSON object and a BaseType subtype: parse reads one object
 * and toJSONObject writes one.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

public interface ObjectParser<T extends BaseType> {

	/**
	 * 将单个Object转换为特定类型对象
	 */
	public T parse(JSONObject json) throws JSONException;

	/**
	 * 将特定类型对象转换为Object
	 */
	public JSONObject toJSONObject(T t) throws JSONException;

}

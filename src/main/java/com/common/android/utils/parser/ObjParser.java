/*
 * Converts between one JSONObject and one BaseType entity, in either direction.
 */
package com.common.android.utils.parser;

import org.json.JSONException;
import org.json.JSONObject;

public interface  ObjParser<T extends BaseType> {
    public T parse(JSONObject jsonObject) throws JSONException;
    public JSONObject toJSONObject(T type) throws JSONException;
}

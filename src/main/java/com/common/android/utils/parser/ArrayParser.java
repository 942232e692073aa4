/*
 * Converts between a JSONArray and a list of BaseType entities, in either direction.
 */
package com.common.android.utils.parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public interface ArrayParser<T extends BaseType> {
    public List<T> parse(JSONArray jsonArray) throws JSONException;
    public JSONArray toJSONArray(List<T> type) throws JSONException;
}

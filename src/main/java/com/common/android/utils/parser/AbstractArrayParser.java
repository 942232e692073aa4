/*
 * Base class for JSON array parsers that keeps both ArrayParser methods abstract for subclasses to
 * implement.
 */
package com.common.android.utils.parser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractArrayParser<T extends BaseType> implements ArrayParser<T> {

    @Override
    public abstract List<T> parse(JSONArray jsonArray) throws JSONException;
    
    @Override
    public abstract JSONArray toJSONArray(List<T> type) throws JSONException;
}

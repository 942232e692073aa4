/*
 * Base class for JSON object parsers; both ObjParser methods stay abstract for subclasses to
 * implement.
 */
package com.common.android.utils.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class  AbstractObjParser<T extends BaseType> implements ObjParser<T> {

    @Override
    public abstract T parse(JSONObject jsonObject) throws JSONException;
    
    @Override
    public abstract JSONObject toJSONObject(T type) throws JSONException;
}

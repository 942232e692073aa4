/*
 * Reads typed values from org.json objects and arrays so that a null container, a missing key or a
 * JSONException never reaches the caller. Each getter falls back to a fixed value instead: "" for
 * strings, 0 for numbers, and null for nested arrays and objects, printing the stack trace on
 * exceptions. The numeric getters first read the value as text and test it with a StringUtils
 * check before converting. putString is the only writer and skips null or empty values.
 */
package com.common.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	
	public static String getString(JSONObject obj, String n) {
        String s = "";
        if (obj == null)
            return s;
        if (obj.has(n)) {
            try {
                s = obj.getString(n);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
	
	/** 
     * 获取jsonObject某属性值，为空或不存在或json为null返回""
     * @param jsonObject
     * @param key
     * @return
     */
    public static String getFilterString(JSONObject jsonObject, String key) {
        String obj = "";
        if (jsonObject == null) {
            return obj;
        }

        if (jsonObject.has(key)) {
            try {
                // A JSON null is mapped to "" here before getString is reached, so callers get ""
                // for an explicit null just as for a missing key.
                obj = (jsonObject.get(key) == JSONObject.NULL || jsonObject.isNull(key)) ? "" : jsonObject.getString(key);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
	
	public static int getInt(JSONObject obj, String n) {
        int i = 0;
        if (obj == null)
            return i;
        if (obj.has(n)) {
            try {
            	String s = obj.getString(n);
            	// The value is read as text first so that an empty or rejected string leaves i at
            	// 0 without reaching getInt; which strings pass depends on StringUtils.isNumeric.
            	if(s!= null && !"".equals(s) && StringUtils.isNumeric(s))
            		i = obj.getInt(n);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return i;
    }
	
	public static double getDouble(JSONObject obj, String n) {
        double d = 0;
        if (obj == null)
            return d;
        if (obj.has(n)) {
            try {             
            	String s = obj.getString(n);
            	// Same guard as getInt but through StringUtils.isDecimal; a rejected value keeps
            	// the 0 default.
            	if(s!= null && !"".equals(s) && StringUtils.isDecimal(s))
            		d = obj.getDouble(n);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return d;
    }
	
	/**
     * 取得long数据。为空或不存在或json为null返回0
     * @param obj
     * @param n
     * @return
     */
    public static long getLong(JSONObject obj, String n) {
        long l = 0;
        if (obj == null)
            return l;
        if (obj.has(n)) {
            try {
                String s = obj.getString(n);
                // Uses the same isNumeric guard as getInt, so a value rejected there also gives 0
                // here.
                if(s!= null && !"".equals(s) && StringUtils.isNumeric(s))
                    l = obj.getLong(n);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return l;
    }
	
	/**
	 * 获取jsonarray数据
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		JSONArray obj = null;
		
		if (jsonObject == null) {
			return obj;
		}
		
		if (jsonObject.has(key)) {
	      try {
	    	  // Unlike the scalar getters, the fallback is null, so callers must null-check before
	    	  // iterating; a value that is not an array lands in the catch and also yields null.
	    	  obj = jsonObject.getJSONArray(key);
	      } catch (JSONException e) {
	          e.printStackTrace();
	      }
	  }
	    
	  return obj;
	}
	
	/**
	 * 获取JSONObject数据
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		JSONObject obj = null;
		
		if (jsonObject == null || !jsonObject.has(key))
			return obj;	
		
		try {
			obj = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * get object from JSONArray
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		JSONObject obj = null;
		// Only an index above length() is turned away here; any other index the array lacks
		// reaches getJSONObject, which throws, and the catch returns null. For an array of 3,
		// index 3 passes this check and ends in the catch.
		if (jsonArray == null || jsonArray.length() < index)
			return obj;
		
		try {
			obj = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/******************* set ****************************************/
    public static void putString(JSONObject obj, String n, String v) throws JSONException {
    	if(obj == null)
    		return;
    	// Null or empty values are not written, so the key stays absent or keeps whatever value it
    	// already had.
    	if(v != null && !"".equals(v))
    		obj.put(n, v);
	}
}

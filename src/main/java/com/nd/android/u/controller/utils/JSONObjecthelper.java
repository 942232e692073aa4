/*
 * Null-tolerant readers and a writer over org.json objects: each getter returns a fixed fallback
 * ("", 0 or null) instead of throwing when the object is null, the key is absent or org.json
 * raises JSONException, which is only printed.
 */
package com.nd.android.u.controller.utils;

import com.nd.android.u.allCommonUtils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjecthelper {
	public static String getString(JSONObject js,String key){
		if(js==null) return "";
		if(js.has(key)){
			try {
				return js.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	public static String getFilterString(JSONObject js,String key){
		if(js==null) return "";
		if(js.has(key)){
			try {
				// An explicit JSON null yields "" here, while getString passes it on to
				// js.getString.
				if(js.get(key)!=JSONObject.NULL&&!js.isNull(key))
					return js.getString(key);
				return "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	public static int getInt(JSONObject js,String key){
		int num=0;
		if(js!=null&&js.has(key)){
			try {
				// The value is read as text first, so values that StringUtils.isNumeric rejects
				// fall back to 0 instead of reaching getInt; a missing key also gives 0, which
				// callers cannot tell apart from a stored 0.
				String temp=js.getString(key);
				if(temp!=null&&!"".equals(temp)&&StringUtils.isNumeric(temp))
					return js.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	public static long getLong(JSONObject js,String key){
		long num=0;
		if(js!=null&&js.has(key)){
			try {
				String temp=js.getString(key);
				if(temp!=null&&!"".equals(temp)&&StringUtils.isNumeric(temp))
					return js.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	public static JSONArray getJSONArray(JSONObject js,String key){
		JSONArray arr=null;
		if(js!=null&&js.has(key)){
			try {
				arr=js.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}
	public static JSONObject getJSONObject(JSONObject js ,String key){
		JSONObject result=null;
		if(js!=null&&js.has(key)){
			try {
				result=js.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static void putString(JSONObject js,String key,String value) throws JSONException{
		// Null or empty values are skipped, leaving any existing entry for the key untouched.
		if(js==null||value==null||"".equals(value)) return ;
		js.put(key, value);
	}
	public static JSONObject getJSONObject(JSONArray array,int index){
		JSONObject js=null;
		// An index equal to length() passes this check; array.getJSONObject then throws, and the
		// catch turns that into null.
		if(array!=null&&array.length()>=index){
			try {
				js=array.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return js;
	}
}

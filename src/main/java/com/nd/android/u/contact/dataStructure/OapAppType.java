/*
 * App menu category made of a code and a display name, built empty or read from a JSON object.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 应用菜单分类（uu_app_type）
 */
public class OapAppType {
	private String typecode;
	private String typename;

	public OapAppType() {
	}

	/**
	 * Only typecode and typename are read; any other keys in the object are ignored.
	 */
	public OapAppType(JSONObject json) {
		typecode = JSONUtils.getString(json, "typecode");
		typename = JSONUtils.getString(json, "typename");
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}

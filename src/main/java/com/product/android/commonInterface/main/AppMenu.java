/*
 * Holds one app menu entry and moves it between JSON and fields. The same six keys are used in
 * both directions, though several JSON keys differ from the field names. The constructor reads
 * through JSONUtils, and toJsonObject builds a fresh object on each call.
 */
package com.product.android.commonInterface.main;

import com.common.android.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMenu {
	
	private long appid;
	private String appMenuCode;
	private String appMenuName;
	private String appMenuType;
	private String appUrl;
	private long seq;
	
	public AppMenu(JSONObject json) {
		// How a missing key or a null json is treated is decided by JSONUtils inside setJsonValue.
		setJsonValue(json);
	}
	
	private void setJsonValue(JSONObject json) {
		this.appid = JSONUtils.getLong(json, "appid");
		// The key mapping is code→appMenuCode, name→appMenuName, menutype→appMenuType and
		// url→appUrl; appid and seq keep their names.
		this.appMenuCode = JSONUtils.getString(json, "code");
		this.appMenuName = JSONUtils.getString(json, "name");
		this.appMenuType = JSONUtils.getString(json, "menutype");
		this.appUrl = JSONUtils.getString(json, "url");
		this.seq = JSONUtils.getLong(json, "seq");
	}
	
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// With org.json, putting a null value removes the key, so a null string field is left out
		// of the output.
		try {
			json.put("appid", this.appid);
			json.put("code",this.appMenuCode );
			json.put("name", this.appMenuName);
			json.put("menutype",this.appMenuType );
			json.put("url", this.appUrl);
			json.put("seq", this.seq);
		} catch (JSONException e) {
			// The error is only printed, and whatever keys were put so far are still returned.
			e.printStackTrace();
		}
		return json;
	}
	
	public long getAppid() {
		return appid;
	}
	public void setAppid(long appid) {
		this.appid = appid;
	}
	public String getAppMenuCode() {
		return appMenuCode;
	}
	public void setAppMenuCode(String appMenuCode) {
		this.appMenuCode = appMenuCode;
	}
	public String getAppMenuName() {
		return appMenuName;
	}
	public void setAppMenuName(String appMenuName) {
		this.appMenuName = appMenuName;
	}
	public String getAppMenuType() {
		return appMenuType;
	}
	public void setAppMenuType(String appMenuType) {
		this.appMenuType = appMenuType;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
	
	
	
}

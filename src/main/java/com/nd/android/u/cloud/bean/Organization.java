/*
 * Builds an organisation from JSON. optInt and optString give 0 and "" for missing keys, while a
 * null object leaves 0 and null.
 */
package com.nd.android.u.cloud.bean;

import org.json.JSONObject;

/**
 * An organisation opened on the OAP server, read from its JSON (org/list, org/info); a null JSON
 * gives an empty one.
 */
public class Organization {
	private int orgid;
	private String orgname;

	public Organization(JSONObject json) {
		if (json != null) {
			orgid = json.optInt("orgid");
			orgname = json.optString("orgname");
		}
	}
}

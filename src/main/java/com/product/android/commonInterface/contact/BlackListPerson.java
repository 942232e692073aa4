/*
 * Holds one black-list entry whose uid is read from JSON.
 */
package com.product.android.commonInterface.contact;

import org.json.JSONObject;

/**
 * One user (uid) on the black list of the user myoapid.
 */
public class BlackListPerson {

	public long uid;
	public long myoapid;

	/**
	 * Reads only uid, which becomes 0 when the key is absent. myoapid is never read from JSON and
	 * must be set by the caller.
	 */
	public void LoadFromJson(JSONObject json) {
		if (json != null) {
			uid = json.optLong("uid");
		}
	}
}

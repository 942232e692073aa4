/*
 * Reads a user record into a UserInfo from its "uid" and "username" keys; both are required, and a
 * missing one throws JSONException. toJSONObject returns null.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.teamfile.sdk.type.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends AbstractObjParser<UserInfo> {

	@Override
	public UserInfo parse(JSONObject json) throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(json.getLong("uid"));
		userInfo.setName(json.getString("username"));
		return userInfo;
	}

	@Override
	public JSONObject toJSONObject(UserInfo t) throws JSONException {
		return null;
	}

}

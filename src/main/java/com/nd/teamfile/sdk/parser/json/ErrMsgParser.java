/*
 * Reads the "msg" string of an error JSON object into an ErrMsg; toJSONObject returns null.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.teamfile.sdk.type.ErrMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrMsgParser extends AbstractObjParser<ErrMsg> {

	@Override
	public ErrMsg parse(JSONObject json) throws JSONException {
		ErrMsg errMsg = new ErrMsg();
		// getString throws JSONException when "msg" is absent, so a missing message fails the
		// parse.
		errMsg.setMsg(json.getString("msg"));
		return errMsg;
	}

	@Override
	public JSONObject toJSONObject(ErrMsg t) throws JSONException {
		return null;
	}

}

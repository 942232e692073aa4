/*
 * Builds a ServerCapacity from a server JSON object, copying the total capacity, the used size and
 * the file count; toJSONObject returns null.
 */
package com.nd.teamfile.sdk.parser.json;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.teamfile.sdk.type.ServerCapacity;

import org.json.JSONException;
import org.json.JSONObject;

public class CapacityParser extends AbstractObjParser<ServerCapacity> {

	@Override
	public ServerCapacity parse(JSONObject json) throws JSONException {
		ServerCapacity capacity = new ServerCapacity();
		// getLong and getInt throw JSONException when a key is absent or not numeric, so all three
		// keys are required.
		capacity.setCapacity(json.getLong("capacity"));
		capacity.setUsedSize(json.getLong("usedsize"));
		capacity.setFileCount(json.getInt("filenum"));
		return capacity;
	}

	@Override
	public JSONObject toJSONObject(ServerCapacity t) throws JSONException {
		return null;
	}
	
}

/*
 * Builds a HiddenLoveInfo from a JSON object, copying each known key only when it is present, so
 * absent keys leave the object's defaults.
 */
package com.nd.android.u.contact.util;

import com.common.android.utils.parser.AbstractObjParser;
import com.nd.android.u.contact.dataStructure.HiddenLoveInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HiddenLoveParser extends AbstractObjParser<HiddenLoveInfo>{

	@Override
	public final HiddenLoveInfo parse(JSONObject json) throws JSONException {
		HiddenLoveInfo info=new HiddenLoveInfo();
		// A null json yields an empty info object, never null. A type mismatch is caught and
		// printed: fields read before it stay set, and the later ones are skipped.
		if(json!=null){
			try{
					if(json.has("uid")){
						info.uid = json.getLong("uid");
					}
					if(json.has("begintime")){
						info.begintime = json.getString("begintime");
					}
					if(json.has("begintime2")){
						info.begintime2 = json.getString("begintime2");
					}
					if(json.has("mutual")){
						info.mutual = json.getInt("mutual");
					}
					if(json.has("nickname")){
						info.nickname = json.getString("nickname");
					}
					if(json.has("endtime")){
						info.endtime = json.getString("endtime");
					}
					
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return info;
	}

	@Override
	public final JSONObject toJSONObject(HiddenLoveInfo t) throws JSONException {
		// Returns null for every input.
		return null;
	}

}

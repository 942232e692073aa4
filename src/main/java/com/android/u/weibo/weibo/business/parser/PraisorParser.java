/*
 * Maps a praisor JSON object (id, praise_time and a nested "user") to a Praisor and back. The user
 * part is delegated to WbUserInfoParser in both directions. A null input yields a Praisor left at
 * its defaults, and a null Praisor yields an empty JSON object.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Praisor;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PraisorParser extends AbstractObjParser<Praisor> {

	@Override public Praisor parse(JSONObject jo) throws JSONException {
		Praisor p = new Praisor();
		if (jo != null) {
			p.id = jo.optLong("id");
			p.praise_time = jo.optLong("praise_time");
			WbUserInfoParser wuip = new WbUserInfoParser();
			// When "user" is absent, optJSONObject returns null and that null is passed on to
			// WbUserInfoParser.
			p.user = wuip.parse(jo.optJSONObject("user"));
		}
		return p;
	}

	@Override public JSONObject toJSONObject(Praisor p) throws JSONException {
		JSONObject jo = new JSONObject();
		if (p != null) {
			jo.put("id", p.id);
			jo.put("praise_time", p.praise_time);
			jo.put("user", new WbUserInfoParser().toJSONObject(p.user));
		}
		return jo;
	}
}

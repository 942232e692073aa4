/*
 * Maps one attachment JSON object to an Attach and back, using the keys id, attach_url,
 * attach_name, attach_size and attach_download. parse reads with opt accessors, so absent keys
 * fall back to defaults rather than throwing. toJSONObject writes all five fields unconditionally,
 * so its output can be read back by parse.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Attach;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachParser extends AbstractObjParser<Attach> {

	@Override
	public Attach parse(JSONObject jo) throws JSONException {
		Attach a = new Attach();
		a.id = jo.optLong("id");
		a.attach_url = jo.optString("attach_url");
		a.attach_name = jo.optString("attach_name");
		a.attach_size = jo.optLong("attach_size");
		// A missing download count defaults to 0. A missing id or size also gives 0, and missing
		// strings give "".
		a.attach_download = jo.optInt("attach_download", 0);
		return a;
	}

	@Override
	public JSONObject toJSONObject(Attach a) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", a.id);
		jo.put("attach_url", a.attach_url);
		jo.put("attach_name", a.attach_name);
		jo.put("attach_size", a.attach_size);
		jo.put("attach_download", a.attach_download);
		return jo;
	}

}

/*
 * Maps one image JSON object (original, middle and thumb URLs, height, width, size, extension and
 * type) to a WbImage and back, using the same key names in both directions. Missing keys read as 0
 * or as an empty string.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.WbImage;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WbImageParser extends AbstractObjParser<WbImage> {

	@Override
	public WbImage parse(JSONObject json) throws JSONException {
		WbImage info = new WbImage();

		// A null object gives a WbImage with default fields instead of throwing.
		if(json!=null){
			info.id = json.optString("id");
			info.image_original = json.optString("image_original");
			info.image_middle = json.optString("image_middle");
			info.image_thumb = json.optString("image_thumb");
			info.image_height = json.optInt("image_height");
			info.image_width = json.optInt("image_width");
			info.image_size = json.optLong("image_size");
			info.image_ext = json.optString("image_ext");
			info.image_type = json.optInt("image_type");
		}

		return info;
	}

	@Override
	public JSONObject toJSONObject(WbImage t) throws JSONException {
		JSONObject obj=new JSONObject();
		// A null image gives an empty object rather than null, so WbImageListparser.toJSONArray
		// gets an element to put for every list entry.
		if(t!=null){
			obj.put("id", t.id);
			obj.put("image_original", t.image_original);
			obj.put("image_middle", t.image_middle);
			obj.put("image_thumb", t.image_thumb);
			obj.put("image_height", t.image_height);
			obj.put("image_width", t.image_width);
			obj.put("image_size", t.image_size);
			obj.put("image_ext", t.image_ext);
			obj.put("image_type", t.image_type);
		}
		return obj;
	}

}

/*
 * Builds a FlowerMessageInfo from a JSON object that may carry a voice URL, a text message, or
 * both. Each key that is present fills its field and sets the content type, and message is checked
 * second. When both keys are present the content type therefore ends up 0 while the voice URL is
 * still stored.
 */
package com.android.u.weibo.weibo.business.parser;

import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerMessageInfoParse extends AbstractObjParser<FlowerMessageInfo> {

	@Override
	public FlowerMessageInfo parse(JSONObject json) throws JSONException {
		FlowerMessageInfo bean = new FlowerMessageInfo();
		if (json.has("voiceurl")) {
			bean.setMsgVoice(json.optString("voiceurl"));
			// 1 = voice message
			bean.setContentType(1);
		}
		// This check runs after the voice check, so its content type wins when both keys exist;
		// reordering the two blocks would change that outcome.
		if (json.has("message")) {
			bean.setMsgText(json.optString("message"));
			// 0 = text message
			bean.setContentType(0);
		}
		
		return bean;
	}

	@Override
	public JSONObject toJSONObject(FlowerMessageInfo t) throws JSONException {
		return null;
	}

}

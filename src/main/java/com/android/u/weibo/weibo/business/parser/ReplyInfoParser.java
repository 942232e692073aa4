/*
 * Maps a reply JSON object to a ReplyInfo and back. It covers the scalar fields, a nested user via
 * WbUserInfoParser, an optional replied-to topic via RootTopicParser, and an optional replied-to
 * reply via ToReplyParser. ToReplyParser calls back into this parser, so a chain of replies is
 * handled recursively, as deep as the JSON nests.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.commonInterface.weibo.parser.WbUserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyInfoParser extends AbstractObjParser<ReplyInfo> {

	@Override
	public ReplyInfo parse(JSONObject jo) throws JSONException {
		ReplyInfo ri = new ReplyInfo();
		
		// With null input the user is still set to a new WbUserInfo, so user is non-null in this
		// case.
		if (jo == null) {
			ri.user = new WbUserInfo();
			return ri;
		}
		
		ri.rid = jo.optLong("rid");
		ri.content = jo.optString("content");
		ri.post_time = jo.optLong("post_time");
		ri.from_string = jo.optString("from_string");
		ri.uid = jo.optLong("uid");
		
		JSONObject jUser = jo.optJSONObject("user");
		WbUserInfoParser userInfoParser = new WbUserInfoParser();
		ri.user = userInfoParser.parse(jUser);
		
		ri.to_tid = jo.optLong("to_tid");
		JSONObject jTopic = jo.optJSONObject("to_topic");
		// toTopic and to_reply are left unset when their keys are absent, while to_tid and to_rid
		// still default to 0.
		if (jTopic != null) {
			ri.toTopic = new RootTopicParser().parse(jTopic);
		}
		
		ri.to_rid = jo.optLong("to_rid");
		JSONObject jReply = jo.optJSONObject("to_reply");
		if (jReply != null) {
			ri.to_reply = new ToReplyParser().parse(jReply);
		}
		return ri;
	}

	@Override
	public JSONObject toJSONObject(ReplyInfo ri) throws JSONException {
		JSONObject jo = new JSONObject();
		
		if (ri != null) {
			jo.put("rid", ri.rid);
			jo.put("content", ri.content);
			jo.put("post_time", ri.post_time);
			jo.put("from_string", ri.from_string);
			jo.put("uid", ri.uid);
			
			// A null user, toTopic or to_reply leaves its key out entirely. On parsing again, the
			// two optional links stay null and the user is decoded from a null object.
			if (ri.user != null) {
				WbUserInfoParser userInfoParser = new WbUserInfoParser();
				jo.put("user", userInfoParser.toJSONObject(ri.user));
			}
			
			// to_tid and to_rid are written even when no linked object exists, so a value of 0
			// survives the round trip.
			jo.put("to_tid", ri.to_tid);
			if (ri.toTopic != null) {
				jo.put("to_topic", new RootTopicParser().toJSONObject(ri.toTopic));
			}
			jo.put("to_rid", ri.to_rid);
			
			if (ri.to_reply != null) {
				ToReplyParser trp = new ToReplyParser();
				jo.put("to_reply", trp.toJSONObject(ri.to_reply));
			}
		}
		
		return jo;
	}
}

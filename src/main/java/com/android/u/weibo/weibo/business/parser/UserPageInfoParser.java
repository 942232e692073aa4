/*
 * Reads a user page summary (topic, idol and fan counts, latest topic, follow state, nickname)
 * from JSON into a UserPageInfo. A null object yields a default UserPageInfo.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPageInfoParser extends AbstractObjParser<UserPageInfo>{

	@Override
	public UserPageInfo parse(JSONObject json) throws JSONException {
		UserPageInfo upi = new UserPageInfo();
		// Missing numeric keys read as 0 and missing strings as an empty string. The explicit
		// defaults on latest_tid, latest_topic and weibo_uid give the same result.
		if(json!=null) {
			upi.uid = json.optLong("uid");
			upi.topics = json.optInt("topics");
			upi.latest_tid = json.optLong("latest_tid", 0);
			upi.latest_topic = json.optString("latest_topic", "");
			upi.idols = json.optInt("idols");
			upi.fans = json.optInt("fans");
			upi.weibo_uid = json.optLong("weibo_uid", 0);
			upi.setFollowing(json.optInt("is_following"));
			upi.nickName = json.optString("nickname");
		}
		return upi;
	}

	@Override
	public JSONObject toJSONObject(UserPageInfo t) throws JSONException {
		return null;
	}

}

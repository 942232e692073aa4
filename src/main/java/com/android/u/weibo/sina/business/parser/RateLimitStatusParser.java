/*
 * Turns a rate-limit status response into a RateLimitStatus. Each element of api_rate_limits is
 * parsed by ApiRateLimitParser, given the response-wide reset values, and routed by its endpoint
 * name to one slot. Entries naming none of the four endpoints are dropped. Two more entries, one
 * per IP and one per user, are built from top-level fields.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.sina.business.bean.ApiRateLimit;
import com.android.u.weibo.sina.business.bean.RateLimitStatus;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API访问频率限制状态parser
 */
public class RateLimitStatusParser extends AbstractObjParser<RateLimitStatus> {

	@Override
	public RateLimitStatus parse(JSONObject obj) throws JSONException {
		RateLimitStatus rateLimitStatus = new RateLimitStatus();

		// Read once and copied into every entry, because the per-API entries carry no reset fields
		// of their own.
		final long remainSecond = obj.getLong("reset_time_in_seconds");
		final String exceedTime = obj.getString("reset_time");
		final JSONArray apiLimitArray = obj.getJSONArray("api_rate_limits");

		final ApiRateLimitParser apiRateLimitParser = new ApiRateLimitParser();
		final int len = apiLimitArray.length();
		ApiRateLimit apiRateLimit;
		for (int i = 0; i < len; i++) {
			apiRateLimit = apiRateLimitParser.parse(apiLimitArray
					.getJSONObject(i));
			apiRateLimit.setRemainSecond(remainSecond);
			apiRateLimit.setExceedTime(exceedTime);
			// Names are matched exactly and case-sensitively. A later entry with the same name
			// replaces the earlier one in its slot.
			if (apiRateLimit.mName.equals("/statuses/update")) {
				rateLimitStatus.setUpdate(apiRateLimit);
			} else if (apiRateLimit.mName.equals("/comments/create")) {
				rateLimitStatus.setComment(apiRateLimit);
			} else if (apiRateLimit.mName.equals("/direct_messages/new")) {
				rateLimitStatus.setDirectMessage(apiRateLimit);
			} else if (apiRateLimit.mName.equals("/friendships/create")) {
				// /friendships/create can appear once per window. Only a unit of exactly DAYS goes
				// to the daily slot; any other unit, for example HOURS, goes to the hourly slot.
				if (apiRateLimit.mLimitTimeUnit.equals("DAYS")) {
					rateLimitStatus.setFriendDay(apiRateLimit);
				} else {
					rateLimitStatus.setFriendHour(apiRateLimit);
				}
			}

		}

		// IP每小时的限制
		ApiRateLimit ipHit = new ApiRateLimit();
		// The response gives no unit for the IP and user limits, so HOURS is set here.
		ipHit.setName("ipHit");
		ipHit.setLimit(obj.getInt("ip_limit"));
		ipHit.setLimitTimeUnit("HOURS");
		ipHit.setRemainSecond(remainSecond);
		ipHit.setRemain(obj.getInt("remaining_ip_hits"));
		ipHit.setExceedTime(exceedTime);

		// 用户每小时限制
		ApiRateLimit userHit = new ApiRateLimit();
		userHit.setName("userHit");
		userHit.setLimit(obj.getInt("user_limit"));
		userHit.setLimitTimeUnit("HOURS");
		userHit.setRemainSecond(remainSecond);
		userHit.setRemain(obj.getInt("remaining_user_hits"));
		userHit.setExceedTime(exceedTime);

		rateLimitStatus.setIpHit(ipHit);
		rateLimitStatus.setUserHit(userHit);

		return rateLimitStatus;
	}

	@Override
	public JSONObject toJSONObject(RateLimitStatus t) throws JSONException {
		return null;
	}
}

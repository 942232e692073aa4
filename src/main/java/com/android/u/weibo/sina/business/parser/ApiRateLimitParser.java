/*
 * Builds one ApiRateLimit from a single entry of a rate-limit response; RateLimitStatusParser then
 * adds the reset time and reset seconds that all entries share.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.sina.business.bean.ApiRateLimit;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个API访问速度限制状态parser
 */
public class ApiRateLimitParser extends AbstractObjParser<ApiRateLimit> {

    @Override
    public ApiRateLimit parse(JSONObject obj) throws JSONException {
        final ApiRateLimit apiRateLimit = new ApiRateLimit();

        // getInt and getString throw JSONException when a key is missing, so an entry lacking any
        // of these four keys fails the whole parse.
        apiRateLimit.setLimit(obj.getInt("limit"));
        apiRateLimit.setLimitTimeUnit(obj.getString("limit_time_unit"));
        apiRateLimit.setName(obj.getString("api"));
        apiRateLimit.setRemain(obj.getInt("remaining_hits"));

        return apiRateLimit;
    }

    @Override
    public JSONObject toJSONObject(ApiRateLimit t) throws JSONException {
        return null;
    }
}

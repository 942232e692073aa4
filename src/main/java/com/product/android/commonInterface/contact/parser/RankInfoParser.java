/*
 * Maps one JSON object onto a RankInfo using opt-getters, so a missing rank, total or uid reads as
 * 0 and a missing nickname as an empty string rather than throwing; toJSONObject returns null.
 */
package com.product.android.commonInterface.contact.parser;

import com.common.android.utils.parser.AbstractObjParser;
import com.product.android.commonInterface.contact.RankInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfoParser extends AbstractObjParser<RankInfo> {

    @Override
    public RankInfo parse(JSONObject json) throws JSONException {
        RankInfo rankInfo = new RankInfo();
        rankInfo.setRanking(json.optInt("rank"));
        rankInfo.setTotal(json.optInt("total"));
        rankInfo.setUid(json.optLong("uid"));
        // The nickname goes straight into the userName field rather than through a setter.
        rankInfo.userName = json.optString("nickname");
        return rankInfo;
    }

    @Override
    public JSONObject toJSONObject(RankInfo obj) throws JSONException {
        return null;
    }
}

/*
 * Turns a JSON array of rank entries into a list of RankInfo by passing each element through one
 * RankInfoParser; toJSONArray returns null.
 */
package com.product.android.commonInterface.contact.parser;

import com.common.android.utils.parser.AbstractArrayParser;
import com.product.android.commonInterface.contact.RankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <br>类描述: 排名列表解析器
 */
public class RankInfoListParser extends AbstractArrayParser<RankInfo> {

    /**
     * 
     * <br>功能详细描述:解析josn数组为RankInfo列表
     * @param json
     * @return ArrayList<RankInfo>
     */
    @Override
    public ArrayList<RankInfo> parse(JSONArray json) throws JSONException {
        ArrayList<RankInfo> rankInfoList = new ArrayList<RankInfo>();
        // One parser instance serves every element, and each parse call builds a new RankInfo, so
        // the list holds distinct objects.
        RankInfoParser rankInfoParser = new RankInfoParser();
        for (int i = 0; i < json.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse
            // and returns no partial list.
            rankInfoList.add(rankInfoParser.parse(json.getJSONObject(i)));
        }
        return rankInfoList;
    }

    @Override
    public JSONArray toJSONArray(List<RankInfo> objs) throws JSONException {
        return null;
    }

}

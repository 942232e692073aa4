/*
 * Parses a JSON array of Sina statuses into a TopicInfoList, converting the elements in order with
 * one shared StatusParser.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 将新浪微博json数组解析成微博列表{@link TopicInfoList}<br>
 * 每一条数据通过{@link StatusParser}解析
 */
public class StatusListParser extends AbstractArrayParser<TopicInfo> {
    @Override
    public TopicInfoList parse(JSONArray objList) throws JSONException {
        TopicInfoList tiList = new TopicInfoList();
        TopicInfo ti = null;

        StatusParser statusParser = new StatusParser();
        // An empty array gives an empty list. The first element that is not an object makes
        // getJSONObject throw, and nothing is returned.
        final int len = objList.length();
        for (int i = 0; i < len; i++) {
            ti = statusParser.parse(objList.getJSONObject(i));
            tiList.add(ti);
        }
        return tiList;
    }

    @Override
    public JSONArray toJSONArray(List<TopicInfo> group) throws JSONException {
        return null;
    }
}

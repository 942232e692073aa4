/*
 * Parses a JSON array of comments into a ReplyInfoList, with one SinaReplyInfoParser result per
 * element in array order.
 */
package com.android.u.weibo.sina.business.parser;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.ReplyInfoList;
import com.common.android.utils.parser.AbstractArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 将回复信息json数组解析成为回复信息{@link ReplyInfo}列表; 解析步骤如下：<br>
 * 1.初始化{@link ReplyInfo} 列表;<br>
 * 2.判断json数组是否为空;<br>
 * 3.将数组中的数据逐项通过 {@link SinaReplyInfoParser}解析成一个{@link ReplyInfo}，并加入到列表中;<br>
 */
public class SinaReplyInfoListParser extends AbstractArrayParser<ReplyInfo> {
    @Override
    public ReplyInfoList parse(JSONArray objList) throws JSONException {
        ReplyInfoList riList = new ReplyInfoList();
        ReplyInfo ri = null;
        // A null array yields an empty list rather than an exception. An element that is not an
        // object still throws and aborts the list.
        if (objList != null) {
            // One parser instance serves every element, since SinaReplyInfoParser has no fields to
            // carry state between calls.
            SinaReplyInfoParser riParser = new SinaReplyInfoParser();
            final int len = objList.length();
            for (int i = 0; i < len; i++) {
                ri = riParser.parse(objList.getJSONObject(i));
                riList.add(ri);
            }
        }
        return riList;
    }

    @Override
    public JSONArray toJSONArray(List<ReplyInfo> group) throws JSONException {
        return null;
    }
}

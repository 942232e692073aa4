/*
 * Fetches the posts tagged with a topic keyword, optionally restricted to one group, paged by a
 * maximum id. The status and body are handed to the inherited parseTopicInfoListFromResponse.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;
import android.net.Uri;

import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.controller.WeiBoException;

import org.json.JSONException;

/**
 * 获取标签微博的相关接口
 */
public class NdTagSdk extends NdBaseSdk {

    /**
     * 获取标签相关微博
     * 
     */
    public TopicInfoList getTagTopicInfoList(Context context, long groupId, String keyword, long maxId) throws JSONException, WeiBoException {
        StringBuilder getMyTopicsUrl = new StringBuilder();

        getMyTopicsUrl.append(WbRequireUrl.GET_HASHTAGS_LIST);
        // The keyword is wrapped in '#' and percent-encoded, so "abc" is sent as "%23abc%23".
        addRequestParam(getMyTopicsUrl, "keyword", Uri.encode("#" + keyword + "#"));
        addIdMaxParam(getMyTopicsUrl, maxId);
        // A groupId of 0 or less omits group_id; the three-argument overload below always passes
        // 0.
        if (groupId > 0)
            addRequestParam(getMyTopicsUrl, "group_id", groupId);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, getMyTopicsUrl.toString());

        int httpStatusCode = httpToolkit.DoGet();
        String responseStr = httpToolkit.getResponse();
        return parseTopicInfoListFromResponse(context, httpStatusCode, responseStr);
    }

    /**
     * 获取标签相关微博
     * 
     */
    public TopicInfoList getTagTopicInfoList(Context context, String keyword, long maxId) throws JSONException, WeiBoException {
        return getTagTopicInfoList(context, 0, keyword, maxId);
    }

}

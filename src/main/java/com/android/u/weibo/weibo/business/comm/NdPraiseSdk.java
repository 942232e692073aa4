/*
 * Sends praise requests for topics and reads the praise lists: praise POSTs an empty JSON object,
 * unpraise DELETEs the same URL, and the two list calls GET with a max-id paging parameter. Each
 * call builds its URL through the NdBaseSdk helpers and uses a fresh NdHttpToolkit. Any status
 * other than the accepted ones is converted by NdHttpToolkit.parseWeiboErrMsg into a thrown
 * WeiBoException.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;

import com.android.u.weibo.weibo.business.bean.PraiseList;
import com.android.u.weibo.weibo.business.bean.Praisor;
import com.android.u.weibo.weibo.business.bean.PraisorList;
import com.android.u.weibo.weibo.business.parser.PraiseListParser;
import com.android.u.weibo.weibo.business.parser.PraisorListParser;
import com.android.u.weibo.weibo.controller.WeiBoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdPraiseSdk extends NdBaseSdk {

    // 点赞
    public boolean praiseTopic(Context context, long id) throws WeiBoException, JSONException {
        StringBuilder url = new StringBuilder();
        url.append(WbRequireUrl.LIKE_WEIBO);

        addRequestParam(url, "tid", id);

        JSONObject param = new JSONObject();
        String jsonString = "";
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        // The body is an empty JSON object; the topic id travels only in the query string.
        int statusCode = httpToolkit.DoPost(param);
        jsonString = httpToolkit.getResponse();
        boolean bret = false;

        if (statusCode == 200) {
            bret = true;
        } else {
            // This always throws; a non-JSON error body throws JSONException instead.
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, new JSONObject( jsonString));
        }
        return bret;
    }

    // 取消点赞
    public boolean unpraiseTopic(Context context, long id) throws JSONException, WeiBoException {
        StringBuilder url = new StringBuilder();
        url.append(WbRequireUrl.LIKE_WEIBO);
        addRequestParam(url, "tid", id);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int statusCode = httpToolkit.DoDelete();
        String jsonString = httpToolkit.getResponse();
        boolean bret = false;
        // A 404 counts as success alongside 200, so removing a praise the server does not find
        // returns true.
        if (statusCode == 200 || statusCode == 404) {
            bret = true;
        } else {
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, new JSONObject(jsonString));
        }
        return bret;
    }

    // 获取点赞列表
    public PraisorList getPraisorList(Context context, long tid, long maxId) throws JSONException, WeiBoException {
        StringBuilder url = new StringBuilder();
        url.append(WbRequireUrl.get_praise_userlit);
        addRequestParam(url, "tid", tid);

        addIdMaxParam(url, maxId);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int statusCode = httpToolkit.DoGet();
        String jsonString = httpToolkit.getResponse();
        // The body is parsed before the status check, so a non-JSON body throws JSONException even
        // on success codes.
        JSONObject jObject = new JSONObject(jsonString);
        PraisorList praisorList;
        if (statusCode == 200) {
            JSONArray jArray = null;
            jArray = jObject.optJSONArray("praisors");
            // A missing or empty "praisors" array gives an empty list, and "total" is still read
            // below.
            if (jArray == null || jArray.length() == 0) {
                praisorList = new PraisorList();
            } else {
                PraisorListParser paser = new PraisorListParser();
                praisorList = paser.parse(jArray);
                // Each praisor is stamped with the topic id it was requested for.
                for(Praisor o : praisorList){
                    o.tid = tid;
                }
            }
            // "total" defaults to 0 when absent.
            praisorList.mTotal = jObject.optInt("total");
        } else {
            // parseWeiboErrMsg always throws, so this null is never returned.
            praisorList = null;
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, jObject);
        }
        return praisorList;
    }

    // 获取我的赞
    public PraiseList getPraiseList(Context context, long maxId) throws JSONException, WeiBoException {
        StringBuilder url = new StringBuilder();
        url.append(WbRequireUrl.GET_PRAISE_TWEET_LIST);

        addIdMaxParam(url, maxId);

        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int statusCode = httpToolkit.DoGet();
        String jsonString = httpToolkit.getResponse();
        JSONObject jObject = new JSONObject(jsonString);
        PraiseList praiseList;
        if (statusCode == 200) {
            JSONArray jArray = null;
            // Parsed from the "topics" array; a missing or empty array gives an empty list.
            jArray = jObject.optJSONArray("topics");
            if (jArray == null || jArray.length() == 0) {
                praiseList = new PraiseList();
            } else {
                PraiseListParser paser = new PraiseListParser();
                praiseList = paser.parse(jArray);
            }
        } else {
            praiseList = null;
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, jObject);
        }
        return praiseList;
    }

}

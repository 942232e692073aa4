/*
 * Wraps three HTTP calls to the tweet server: reading and writing the user's guide_ver value and
 * fetching recommended users. Each method builds an NdHttpToolkit for a URL from
 * XYWeiboRequireUrl, runs a GET or POST, then reads the response body and branches on the status.
 * A 200 yields the result. A 400 body is parsed as JSON and its "msg" is thrown as a
 * WeiBoException. Any other status throws with the raw body, and a JSONException from a malformed
 * body reaches the caller.
 */
package com.nd.android.u.weibo.buss.sdk;

import android.content.Context;

import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.android.u.weibo.weibo.business.comm.NdHttpToolkit;
import com.android.u.weibo.weibo.business.parser.WbUserInfoListParser;
import com.android.u.weibo.weibo.controller.WeiBoException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关
 */
public class XYUserSdk {
    /**
     * 获取用户guide_ver
     */
    public String getUserGuideVer(Context context) throws JSONException, WeiBoException
    {
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, XYWeiboRequireUrl.GET_USER_GUIDEVER);
        int retCode = httpToolkit.DoGet();
        String response = httpToolkit.getResponse();
        if (retCode == 200) {
            JSONObject object = new JSONObject(response);
            // optString gives an empty string when the key is absent, so a 200 without guide_ver
            // returns "" rather than null.
            return object.optString("guide_ver");
        }
        if (retCode == 400) {
            // A 400 body that is not JSON throws JSONException here instead of WeiBoException.
            JSONObject object = new JSONObject(response);
            throw new WeiBoException(retCode, object.optString("msg"));
        }
        throw new WeiBoException(retCode, response);
    }

    /**
     * 设置用户guide_ver
     */
    public boolean setUserGuideVer(Context context, String guideVer) throws JSONException, WeiBoException
    {
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, XYWeiboRequireUrl.GET_USER_GUIDEVER);
        JSONObject param = new JSONObject();
        // The request body is a single-field object such as {"guide_ver": guideVer}.
        param.put("guide_ver", guideVer);
        int retCode = httpToolkit.DoPost(param);
        String response = httpToolkit.getResponse();
        if (retCode == 200) {
            // On success the response body is not read.
            return true;
        }
        if (retCode == 400) {
            JSONObject object = new JSONObject(response);
            throw new WeiBoException(retCode, object.optString("msg"));
        }
        throw new WeiBoException(retCode, response);
    }

    /**
     * 获取推荐用户
     */
    public WbUserInfoList getRecommends(Context context) throws WeiBoException, JSONException {
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, XYWeiboRequireUrl.GET_RECOMMENDS);
        int retCode = httpToolkit.DoGet();
        String response = httpToolkit.getResponse();
        if (retCode == 200) {
            JSONObject object = new JSONObject(response);
            // optJSONArray yields null when "users" is missing or not an array, and that null is
            // passed straight to the parser.
            return new WbUserInfoListParser().parse(object.optJSONArray("users"));
        }
        if (retCode == 400) {
            JSONObject object = new JSONObject(response);
            throw new WeiBoException(retCode, object.optString("msg"));
        }
        throw new WeiBoException(retCode, response);
    }
}

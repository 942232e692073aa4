/*
 * Calls the app's own weibo server for a user's page info, the unread message counts and the bound
 * Sina Weibo uid. Each method opens an NdHttpToolkit on a WbRequireUrl address and checks the
 * status code. On anything other than 200 it passes the response to
 * NdHttpToolkit.parseWeiboErrMsg; a successful reply goes to the matching parser.
 */
package com.android.u.weibo.weibo.business.comm;

import android.content.Context;

import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weibo.business.bean.WbUnreadMsgInfo;
import com.android.u.weibo.weibo.business.parser.UserPageInfoParser;
import com.android.u.weibo.weibo.business.parser.WbUnreadMsgInfoParser;
import com.android.u.weibo.weibo.controller.WeiBoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关接口: 主页信息、未读消息数、绑定的新浪微博 uid
 */
public class NdUserSdk extends NdBaseSdk {

    /**
     * 获取用户主页信息
     */
    public UserPageInfo getUserPageInfo(Context context, long uid) throws JSONException, WeiBoException {
        StringBuilder url = new StringBuilder(WbRequireUrl.GET_USER_PAGE_INFO);
        // The uid is appended to the base address before the toolkit is created.
        addRequestParam(url, "uid", uid);
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, url.toString());
        int statusCode = httpToolkit.DoGet();
        // The body is parsed before the status check, so a reply that is not JSON throws
        // JSONException whatever its status.
        JSONObject obj = new JSONObject(httpToolkit.getResponse());
        if (statusCode != 200) {
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, obj);
        }
        return new UserPageInfoParser().parse(obj);
    }

    /**
     * 设置绑定的新浪微博 uid
     */
    public boolean setSinaUid(Context context, long sinaUid) throws IllegalStateException, UnsupportedEncodingException, IOException, JSONException, WeiBoException {
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, WbRequireUrl.SET_SINA_UID);
        JSONObject requestObj = new JSONObject();
        requestObj.put("weibo_uid", sinaUid);
        int statusCode = httpToolkit.DoPost(requestObj);
        if (statusCode != 200) {
            // Here the raw response string is passed, not a parsed object.
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, httpToolkit.getResponse());
        }
        // This is the only value returned; a failure can reach the caller only as an exception.
        return true;
    }

    /**
     * 获取微博未读消息数
     */
    public WbUnreadMsgInfo getWeiboMsgUnreadCount(Context context) throws JSONException, WeiBoException {
        NdHttpToolkit httpToolkit = new NdHttpToolkit(context, WbRequireUrl.GET_UNREAD_COUNT);
        int statusCode = httpToolkit.DoGet();
        JSONObject obj = new JSONObject(httpToolkit.getResponse());
        if (statusCode != 200) {
            NdHttpToolkit.parseWeiboErrMsg(context, statusCode, obj);
        }
        return new WbUnreadMsgInfoParser().parse(obj);
    }
}

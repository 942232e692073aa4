/*
 * Singleton that exposes the XYUserSdk calls without a Context, passing the application context
 * from ApplicationVariable. Each method makes a fresh XYUserSdk and lets WeiBoException through. A
 * JSONException is printed and swallowed, and the method returns its default value instead.
 */
package com.nd.android.u.weibo.manager;

import com.android.u.weibo.weibo.business.bean.WbUserInfoList;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.nd.android.u.weibo.buss.sdk.XYUserSdk;
import com.product.android.business.ApplicationVariable;

import org.json.JSONException;

/**
 * 微博相关
 */
public enum XYWeiboManager {
    INSTANCE;

    /**
     * 获取用户guide_ver
     */
    public String getUserGuideVer() throws WeiBoException
    {
        // Stays "" if parsing fails, the same value a 200 without guide_ver produces.
        String response = "";
        try {
            response = new XYUserSdk().getUserGuideVer(ApplicationVariable.INSTANCE.applicationContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 设置用户guide_ver
     */
    public boolean setUserGuideVer(String guideVer) throws WeiBoException
    {
        // false is returned only when the response could not be handled as JSON; HTTP failures
        // throw instead.
        boolean response = false;
        try {
            response = new XYUserSdk().setUserGuideVer(ApplicationVariable.INSTANCE.applicationContext, guideVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取推荐用户
     */
    public WbUserInfoList getRecommends() throws WeiBoException {
        // null here means the response could not be parsed as JSON.
        WbUserInfoList response = null;
        try {
            response = new XYUserSdk().getRecommends(ApplicationVariable.INSTANCE.applicationContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}

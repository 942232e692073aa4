/*
 * Asks Sina Weibo for the request-rate limits of the current token, using the request handling in
 * WeiboAPI.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/**
 * 新浪微博账号接口
 */
public class AccountAPI extends WeiboAPI {
    private static final String SERVER_URL_PRIX = API_SERVER + "/account";

    public AccountAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /** 获取当前用户 API 访问频率限制 */
    public void rateLimitStatus(RequestListener listener) {
        // A GET with no parameters except the access token that request adds.
        request(SERVER_URL_PRIX + "/rate_limit_status.json", params(), HTTPMETHOD_GET, listener);
    }
}

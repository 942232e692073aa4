/*
 * Fetches one Sina Weibo user's profile by uid as a GET through WeiboAPI.request.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

/**
 * 新浪微博用户接口
 */
public class UsersAPI extends WeiboAPI {
    private static final String SERVER_URL_PRIX = API_SERVER + "/users";

    public UsersAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /** 根据用户 ID 获取用户信息 */
    public void show(long uid, RequestListener listener) {
        // request appends the token, so uid is the only parameter set here.
        Map<String, String> params = params();
        params.put("uid", String.valueOf(uid));
        request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
    }
}

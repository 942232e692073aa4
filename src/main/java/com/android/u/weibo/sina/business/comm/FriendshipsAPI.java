/*
 * Sends follow and unfollow requests to Sina Weibo. Both methods use user() to name the target and
 * go out as POST through WeiboAPI.request.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

/**
 * 新浪微博关系接口
 */
public class FriendshipsAPI extends WeiboAPI {
    private static final String SERVER_URL_PRIX = API_SERVER + "/friendships";

    public FriendshipsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /** 关注一个用户 */
    public void create(long uid, String screen_name, RequestListener listener) {
        request(SERVER_URL_PRIX + "/create.json", user(uid, screen_name), HTTPMETHOD_POST, listener);
    }

    /** 取消关注一个用户 */
    public void destroy(long uid, String screen_name, RequestListener listener) {
        request(SERVER_URL_PRIX + "/destroy.json", user(uid, screen_name), HTTPMETHOD_POST, listener);
    }

    /**
     * Both uid and screen_name are always sent; a null screen_name is encoded as an empty value.
     */
    private static Map<String, String> user(long uid, String screen_name) {
        Map<String, String> params = params();
        params.put("uid", String.valueOf(uid));
        params.put("screen_name", screen_name);
        return params;
    }
}

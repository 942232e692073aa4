/*
 * Builds Sina Weibo comment requests. Each method fills a fresh ordered parameter map and hands it
 * to WeiboAPI.request, which adds the token and calls the listener from a background thread.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

/**
 * 新浪微博评论接口
 */
public class CommentsAPI extends WeiboAPI {
    private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

    public CommentsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /** 某条微博的评论列表 */
    public void show(long id, long since_id, long max_id, int count, int page, AUTHOR_FILTER filter_by_author,
            RequestListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        // Uses the StatusesAPI helper, so since_id, max_id, count and page are all sent, zeros
        // included.
        StatusesAPI.paging(params, since_id, max_id, count, page);
        params.put("filter_by_author", "0");
        request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
    }

    /** 评论一条微博; comment_ori 为 1 时同时评论原微博 */
    public void create(String comment, long id, int comment_ori, RequestListener listener) {
        // The POST body is form-encoded, so the comment text may hold any characters.
        Map<String, String> params = params();
        params.put("comment", comment);
        params.put("id", String.valueOf(id));
        // Sent as given; nothing here limits it to 0 or 1.
        params.put("comment_ori", String.valueOf(comment_ori));
        request(SERVER_URL_PRIX + "/create.json", params, HTTPMETHOD_POST, listener);
    }

    /** 删除一条评论 */
    public void destroy(long cid, RequestListener listener) {
        Map<String, String> params = params();
        params.put("cid", String.valueOf(cid));
        request(SERVER_URL_PRIX + "/destroy.json", params, HTTPMETHOD_POST, listener);
    }

    /** 回复一条评论 */
    public void reply(long cid, long id, String comment, int without_mention, int comment_ori,
            RequestListener listener) {
        // cid picks the comment being answered and id picks its weibo; the two int flags are sent
        // as their decimal values.
        Map<String, String> params = params();
        params.put("cid", String.valueOf(cid));
        params.put("id", String.valueOf(id));
        params.put("comment", comment);
        params.put("without_mention", String.valueOf(without_mention));
        params.put("comment_ori", String.valueOf(comment_ori));
        request(SERVER_URL_PRIX + "/reply.json", params, HTTPMETHOD_POST, listener);
    }
}

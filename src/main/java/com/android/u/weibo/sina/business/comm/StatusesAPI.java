/*
 * Builds Sina Weibo status requests for timelines, reposts, deletion and posting. Each method
 * fills a fresh ordered map; reads go out as GET and writes as POST. The two posting methods share
 * status() for the text and location, and upload differs only in passing a file path, which makes
 * WeiboAPI send a multipart body. The static paging helper is also used by CommentsAPI.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

/**
 * 新浪微博微博接口
 */
public class StatusesAPI extends WeiboAPI {
    private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /** 某个用户的微博 */
    public void userTimeline(long uid, long since_id, long max_id, int count, int page, boolean base_app,
            FEATURE feature, boolean trim_user, RequestListener listener) {
        Map<String, String> params = params();
        params.put("uid", String.valueOf(uid));
        paging(params, since_id, max_id, count, page);
        // Booleans are sent as "1" or "0".
        params.put("base_app", base_app ? "1" : "0");
        params.put("feature", "0");
        params.put("trim_user", trim_user ? "1" : "0");
        request(SERVER_URL_PRIX + "/user_timeline.json", params, HTTPMETHOD_GET, listener);
    }

    /** 最新的公共微博 */
    public void publicTimeline(int count, int page, boolean base_app, RequestListener listener) {
        // Only count and page apply here; since_id and max_id are not sent.
        Map<String, String> params = params();
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));
        params.put("base_app", base_app ? "1" : "0");
        request(SERVER_URL_PRIX + "/public_timeline.json", params, HTTPMETHOD_GET, listener);
    }

    /** 某条微博的转发列表 */
    public void repostTimeline(long id, long since_id, long max_id, int count, int page,
            AUTHOR_FILTER filter_by_author, RequestListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        paging(params, since_id, max_id, count, page);
        params.put("filter_by_author", "0");
        request(SERVER_URL_PRIX + "/repost_timeline.json", params, HTTPMETHOD_GET, listener);
    }

    /** 转发一条微博 */
    public void repost(long id, String status, COMMENTS_TYPE is_comment, RequestListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        params.put("status", status);
        // value() sends 3 for BOTH and 0 for NONE.
        params.put("is_comment", String.valueOf(value(is_comment)));
        request(SERVER_URL_PRIX + "/repost.json", params, HTTPMETHOD_POST, listener);
    }

    /** 删除一条微博 */
    public void destroy(long id, RequestListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        request(SERVER_URL_PRIX + "/destroy.json", params, HTTPMETHOD_POST, listener);
    }

    /** 发布一条文字微博 */
    public void update(String content, String lat, String lon, RequestListener listener) {
        request(SERVER_URL_PRIX + "/update.json", status(content, lat, lon), HTTPMETHOD_POST, listener);
    }

    /** 发布一条带图片的微博 */
    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        // The file path becomes the multipart "pic" part; a missing file is reported through
        // onIOException.
        request(SERVER_URL_PRIX + "/upload.json", status(content, lat, lon), file, HTTPMETHOD_POST, listener);
    }

    private static Map<String, String> status(String content, String lat, String lon) {
        Map<String, String> params = params();
        params.put("status", content);
        // Null or empty coordinates are left out, and the longitude is sent under the key "long".
        if (lat != null && lat.length() > 0) {
            params.put("lat", lat);
        }
        if (lon != null && lon.length() > 0) {
            params.put("long", lon);
        }
        return params;
    }

    /**
     * Package-private so CommentsAPI can share it. All four values are written even when they are
     * zero, so callers pass exactly the values they want sent.
     */
    static void paging(Map<String, String> params, long since_id, long max_id, int count, int page) {
        params.put("since_id", String.valueOf(since_id));
        params.put("max_id", String.valueOf(max_id));
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));
    }
}

/*
 * Sends Sina Weibo REST calls for the endpoint subclasses. Each subclass builds an ordered map
 * with params(), names a path under API_SERVER and calls request. request adds the token, starts
 * one thread per call, writes the parameters as a query string, a form body or a multipart body,
 * and reports the result to the listener from that thread. A listener that touches views must move
 * back to the UI thread itself.
 */
package com.android.u.weibo.sina.business.comm;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新浪微博 REST 接口 (https://api.weibo.com/2/) 的公共部分: 每个请求带上 access_token,
 * 在后台线程中发出, 结果交给 RequestListener (200 为 onComplete, 其它为 onError, 网络错误为 onIOException).
 */
public abstract class WeiboAPI {
    public static final String API_SERVER = "https://api.weibo.com/2";
    protected static final String HTTPMETHOD_GET = "GET";
    protected static final String HTTPMETHOD_POST = "POST";

    /** 微博类型过滤 */
    public enum FEATURE {
        ALL
    }

    /** 转发时是否同时评论: NONE 不评论, BOTH 评论给当前和原微博 */
    public enum COMMENTS_TYPE {
        NONE, BOTH
    }

    /** 作者过滤 */
    public enum AUTHOR_FILTER {
        ALL
    }

    /**
     * Read only when a request is made, so the token held at that moment is the one sent.
     */
    protected Oauth2AccessToken mAccessToken;

    public WeiboAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Maps the repost comment choice to the number the API takes: BOTH gives 3, NONE gives 0.
     */
    protected static int value(COMMENTS_TYPE type) {
        return type == COMMENTS_TYPE.BOTH ? 3 : 0;
    }

    protected void request(final String url, final Map<String, String> params, final String httpMethod,
            final RequestListener listener) {
        request(url, params, null, httpMethod, listener);
    }

    /** pic: a local image sent as the multipart field "pic", or null. */
    protected void request(final String url, final Map<String, String> params, final String pic,
            final String httpMethod, final RequestListener listener) {
        // Added to the caller's map on the calling thread before the worker starts, so that map
        // also ends up holding the token.
        params.put("access_token", mAccessToken.getToken());
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn;
                    if (HTTPMETHOD_GET.equals(httpMethod)) {
                        // A GET carries everything in the query string, e.g. uid 5 becomes
                        // uid=5&access_token= followed by the token.
                        conn = (HttpURLConnection) new URL(url + "?" + encode(params)).openConnection();
                    } else {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestMethod(HTTPMETHOD_POST);
                        conn.setDoOutput(true);
                        // Without a picture the body is form-encoded UTF-8; with one,
                        // writeMultipart sets its own content type.
                        if (pic == null) {
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            OutputStream out = conn.getOutputStream();
                            out.write(encode(params).getBytes("UTF-8"));
                            out.close();
                        } else {
                            writeMultipart(conn, params, pic);
                        }
                    }
                    int code = conn.getResponseCode();
                    // Any reply other than 200 is read from the error stream, which can be null
                    // and then gives an empty body.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
                    String body = in == null ? "" : read(in);
                    conn.disconnect();
                    // Only 200 counts as success; every other code, other 2xx codes included,
                    // reaches onError with the body as the message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        listener.onComplete(body);
                    } else {
                        listener.onError(new WeiboException(body));
                    }
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&' in map order; a null value is
     * sent as an empty one.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, String> params, String pic)
            throws IOException {
        // The current time in milliseconds makes the boundary different for each call.
        String boundary = "----weibo" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each parameter becomes a plain text part, written in map order before the file.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        File file = new File(pic);
        // The file part is always named "pic" and carries only the file's base name.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[8192];
        int n;
        // Copies the file in 8 KB chunks until read reports the end of the file.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // The closing boundary ends in two extra dashes, which mark the end of the body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * A LinkedHashMap keeps insertion order, so parameters are sent in the order the caller put
     * them.
     */
    protected static Map<String, String> params() {
        return new LinkedHashMap<String, String>();
    }
}

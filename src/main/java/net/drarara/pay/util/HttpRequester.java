/*
 * Sends a GET and parses the whole body as one JSON object, which fastjson returns as a Map.
 */
package net.drarara.pay.util;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 支付平台接口的 GET 请求
 */
public class HttpRequester {

    /**
     * @return 应答 JSON 对象；HTTP 状态不是 200 时为 null
     */
    public static Map get(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Timeouts must be set before getResponseCode, which is the call that sends the
            // request; each limits its phase to 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200, including other 2xx codes, returns null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8; a malformed body makes fastjson throw instead of
            // returning.
            return JSON.parseObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}

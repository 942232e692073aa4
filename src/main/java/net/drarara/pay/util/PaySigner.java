/*
 * sign only delegates to signParams, which builds the sorted pair string and passes it to
 * signText. signText is the one place where the secret is appended and the digest is taken, and it
 * can be called on any text.
 */
package net.drarara.pay.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付平台的签名：参数按名字排序拼成 k1=v1&k2=v2，再接 &key=密钥，取 MD5（小写十六进制）；
 * 应答的签名为应答正文接 &key=密钥 的 MD5
 */
public class PaySigner {

    public static String signParams(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys case-sensitively, so uppercase names come before lowercase ones. A
        // null key throws, and a null value becomes the text null. Values are not encoded: {b=2,
        // a=1} with key K signs a=1&b=2&key=K.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return signText(sb.toString(), key);
    }

    /** 请求参数签名，同 signParams */
    public static String sign(Map<String, String> params, String key) {
        return signParams(params, key);
    }

    public static String signText(String text, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text + "&key=" + key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so every byte becomes two hex digits: byte -1 gives ff,
                // for 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

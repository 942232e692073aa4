/*
 * Builds a 32-character nonce; each character is drawn uniformly from the 62 letters and digits by
 * one shared SecureRandom.
 */
package net.drarara.pay.util;

import java.security.SecureRandom;

/**
 * 请求用的随机串
 */
public class NonceUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 32 位字母数字随机串 */
    public static String createNonce() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            // nextInt(62) yields 0 to 61, which is always a valid index into CHARS.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

/*
 * Adds charset re-reading to the inherited common string helpers.
 */
package com.nd.android.u.allCommonUtils;

import java.io.UnsupportedEncodingException;

/**
 * The chat modules' string helpers.
 */
public class StringUtils extends com.common.android.utils.StringUtils {
	/**
	 * Re-reads the bytes of {@code str} in {@code oldCharset} as {@code newCharset}.
	 */
	public static String changeCharset(String str, String oldCharset, String newCharset) {
		if (str == null) {
			return null;
		}
		try {
			// Example: text decoded wrongly as ISO-8859-1 is turned back into its raw bytes and
			// read again as UTF-8. An unknown charset name returns the input unchanged.
			byte[] bs = str.getBytes(oldCharset);
			return new String(bs, newCharset);
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}

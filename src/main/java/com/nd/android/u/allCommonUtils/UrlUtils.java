/*
 * Finds phone numbers, fixed-line numbers and uid query values with precompiled patterns.
 * ALL_PATTERN_URL joins the inherited WEB_URL pattern and the phone pattern into one alternation,
 * so a single scan of a message finds both kinds of link.
 */
package com.nd.android.u.allCommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat modules' helpers for web addresses and phone numbers in message text.
 */
public class UrlUtils extends com.common.android.utils.UrlUtils {
	/**
	 * An optional +86 or 86 prefix, then one of three forms: a mobile number (1, a digit from 3 to
	 * 9, then nine more digits), a fixed-line number, or a bare 7- or 8-digit number. For example,
	 * 13812345678 and 0755-12345678 both match.
	 */
	private static final String PHONE = "(\\+?86)?(1[3-9][0-9]{9}|0[0-9]{2,3}-?[0-9]{7,8}|[0-9]{7,8})";
	private static final Pattern PATTERN_PHONE = Pattern.compile(PHONE);
	/** A fixed-line number: area code starting with 0, then 7 or 8 digits. */
	private static final Pattern PATTERN_TEL = Pattern.compile("0[0-9]{2,3}-?[0-9]{7,8}");
	private static final Pattern PATTERN_UID = Pattern.compile("[?&]uid=([0-9]+)");

	/** Web addresses and phone numbers in a text. */
	public static final Pattern ALL_PATTERN_URL = Pattern.compile(WEB_URL.pattern() + "|" + PHONE);

	public static boolean isPhone(String str) {
		// matches() requires the whole string to be a number; a string that only contains one does
		// not match.
		return str != null && PATTERN_PHONE.matcher(str).matches();
	}

	public static boolean isTelPhone(String str) {
		return str != null && PATTERN_TEL.matcher(str).matches();
	}

	/** The uid= query value of a file address; 0 when it has none. */
	public static long getUidFromUrl(String url) {
		if (url == null) {
			return 0;
		}
		Matcher m = PATTERN_UID.matcher(url);
		// Only the first uid= that follows ? or & counts. A value too long for a long, such as 20
		// digits, makes parseLong throw, and the method returns 0.
		if (m.find()) {
			try {
				return Long.parseLong(m.group(1));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
